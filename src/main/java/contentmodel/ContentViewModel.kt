/*
 * Holds the state behind the content screen: navigation items loaded asynchronously from the
 * initializer, their titles for the bottom bar, and three event streams. The selected tab lives in
 * the saved state handle, so it survives recreation. ContentFragmentObserver routes each value by
 * its stream index: 0 selects a bottom-bar item, 1 navigates the current tab, and anything else
 * shows a toast.
 */
package contentmodel

import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.*
import androidx.navigation.fragment.NavHostFragment
import androidx.savedstate.SavedStateRegistryOwner

import com.google.android.material.bottomnavigation.BottomNavigationView

import com.renmetix.androidcore.content.ContentFragment

import com.renmetix.buza.newsbox.R

import injection.ActivityComponent

import kotlinx.coroutines.launch

import model.Feed

import navigation.navigateSafe

import navitems.NavItem

class ContentViewModel(val savedStateHandle: SavedStateHandle, private val component: ActivityComponent) : ViewModel() {
  val navItems = MutableLiveData<List<NavItem>>()
  /**
   * Titles are re-derived whenever navItems changes; a null title becomes an empty string, so
   * there is still one entry per item.
   */
  val bindingState = Transformations.map(navItems) { items -> items.map { it.title.orEmpty() } }
  val tabEvent = savedStateHandle.getLiveData<Int>("SELECTED_TAB")
  val navigationEvent = MutableLiveData<Int>()
  val messageEvent = MutableLiveData<String>()
  var isActive = true

  /**
   * navItems stays null until the initializer's suspend call returns.
   */
  init { viewModelScope.launch { navItems.value = component.initializer.initialize().navItems } }

  fun pause() { isActive = false }

  fun resume() { isActive = true }

  suspend fun agendaEnabled(feed: Feed) = feed.id in component.initializer.initialize().agendaEnabledFeeds
}

class ContentViewModelFactory(owner: SavedStateRegistryOwner, args: Bundle?, private val component: ActivityComponent) :
  AbstractSavedStateViewModelFactory(owner, args) {
  override fun <T : ViewModel> create(key: String, type: Class<T>, handle: SavedStateHandle) = ContentViewModel(handle, component) as T
}

class ContentFragmentObserver(private val fragment: ContentFragment, private val stream: Int) : Observer<Any> {
  override fun onChanged(value: Any) {
    when (stream) {
      0 -> fragment.requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = value as Int
      // navigateSafe ignores ids that are already shown or absent from the tab's graph.
      1 -> (fragment.childFragmentManager.primaryNavigationFragment as NavHostFragment).navController.navigateSafe(value as Int, null)
      else -> Toast.makeText(fragment.context, value as String, Toast.LENGTH_LONG).show()
    }
  }
}
