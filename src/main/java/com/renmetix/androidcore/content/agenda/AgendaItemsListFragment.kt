/*
 * Shows agenda items and, in two-pane mode, shows the selected item in a detail nav host. The view
 * model is created in a coroutine after the binding is returned, because it needs the result of
 * the activity component's initializer. Until then viewModel is null and the lifecycle callbacks
 * skip it. Selections reach show through a ViewObserver.
 */
package com.renmetix.androidcore.content.agenda

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment

import agendamodel.AgendaItemsListViewModel
import agendamodel.AgendaItemsListViewModelFactory

import com.renmetix.androidcore.android.NavDestinationVariables

import com.renmetix.buza.newsbox.R

import common.ObservedView
import common.ViewObserver

import databinding.FragmentAgendaItemsListBinding

import injection.getActivityComponent

import java.lang.ref.WeakReference

import kotlinx.coroutines.launch

import model.AgendaItem

/**
 * Displays a list of Agenda Items to the user.
 */
class AgendaItemsListFragment : Fragment(), ObservedView<AgendaItem> {
  /**
   * Null until the coroutine in onCreateView finishes, so pause and resume calls are skipped
   * before that.
   */
  private var viewModel: AgendaItemsListViewModel? = null
  private var detailNavHostRef: WeakReference<NavHostFragment>? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val binding = FragmentAgendaItemsListBinding.inflate(inflater, container, false).apply {
      lifecycleOwner = viewLifecycleOwner
    }
    lifecycleScope.launch {
      val navDestinationVariables = checkNotNull(
        arguments?.getParcelable<NavDestinationVariables>("navDestinationVariables")
      )

      // Access dependencies through ActivityComponent
      val activityComponent = context?.applicationContext?.let { getActivityComponent(it) }

      // Throws inside the coroutine if there is no context or the initializer gives null.
      val initializeStateHandle = checkNotNull(activityComponent?.initializer?.initialize())
      val factory = AgendaItemsListViewModelFactory(
        navDestinationVariables,
        initializeStateHandle
      )
      // The fragment may have been detached while the coroutine ran, and asking ViewModelProvider
      // for a detached fragment's ViewModel throws.
      if (isAdded) {
        // Create the ViewModel
        viewModel = ViewModelProvider(this@AgendaItemsListFragment, factory)[
          AgendaItemsListViewModel::class.java
        ]
        viewModel?.let { viewModel ->
          binding.viewModel = viewModel

          // The detail nav host is looked up only in two-pane mode; the cast throws if that
          // fragment is not in the layout.
          if (viewModel.isTwoPane) {
            val detailNavHostFragment =
              childFragmentManager.findFragmentById(R.id.detail_nav_host_fragment) as NavHostFragment
            detailNavHostRef = WeakReference(detailNavHostFragment)

            viewModel.selectedItem.observe(viewLifecycleOwner, ViewObserver(this@AgendaItemsListFragment))
          }
        }
      }
    }
    return binding.root
  }

  override fun onDestroyView() {
    detailNavHostRef?.clear()
    super.onDestroyView()
  }

  override fun onPause() {
    super.onPause()
    viewModel?.pause()
  }

  override fun onResume() {
    super.onResume()
    // A hidden fragment stays inactive when resumed.
    if (!isHidden) {
      viewModel?.isActive = true
    }
  }

  override fun show(value: AgendaItem) {
    val args = bundleOf("date" to value.date, "title" to value.title)
    // setGraph replaces the detail graph each time, so every selection restarts the detail stack
    // with the new date and title. It does nothing once the reference is cleared.
    detailNavHostRef?.get()?.navController?.setGraph(R.navigation.agenda_item_detail_navigation, args)
  }
}
