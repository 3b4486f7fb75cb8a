/*
 * Hand-written view bindings: each companion inflates its layout and wraps the root view. The
 * content binding writes tab titles into the bottom bar, and the agenda binding wires its list and
 * detail pane when its view model is assigned.
 */
package databinding

import android.view.*
import android.widget.*

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner

import agendamodel.AgendaItemsListViewModel

import com.google.android.material.bottomnavigation.BottomNavigationView

import com.renmetix.buza.newsbox.R

import common.ObservedView

import contentmodel.ContentViewModel

open class Inflater<B>(private val layout: Int, private val bind: (View) -> B) {
  fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
    bind(inflater.inflate(layout, parent, false).also { if (attach) parent!!.addView(it) })
}

class FragmentAppDisabledBinding(val root: View) {
  companion object : Inflater<FragmentAppDisabledBinding>(R.layout.fragment_app_disabled, ::FragmentAppDisabledBinding)
}

class FragmentContentBinding(val root: View) : ObservedView<List<String>> {
  val bottomNavigation: BottomNavigationView = root.findViewById(R.id.bottom_navigation)
  var lifecycleOwner: LifecycleOwner? = null
  var viewModel: ContentViewModel? = null

  /**
   * Titles go to menu items by position, so the list must not be longer than the menu.
   */
  override fun show(value: List<String>) = value.forEachIndexed { i, title -> bottomNavigation.menu.getItem(i).title = title }

  companion object : Inflater<FragmentContentBinding>(R.layout.fragment_content, ::FragmentContentBinding)
}

class FragmentAgendaItemsListBinding(val root: View) {
  var lifecycleOwner: LifecycleOwner? = null
  var viewModel: AgendaItemsListViewModel? = null
    set(model) {
      // Assigning null throws; all list wiring happens here, so setting the model is what fills
      // the screen.
      field = model!!
      root.findViewById<ListView>(R.id.agenda_items).apply {
        // Each row is the date and title joined by two spaces.
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, model.items.map { "${it.date}  ${it.title}" })
        setOnItemClickListener { _, _, position, _ -> model.select(model.items[position]) }
      }
      // The detail host is hidden unless the model is two-pane.
      root.findViewById<View>(R.id.detail_nav_host_fragment).isVisible = model.isTwoPane
    }

  companion object : Inflater<FragmentAgendaItemsListBinding>(R.layout.fragment_agenda_items_list, ::FragmentAgendaItemsListBinding)
}
