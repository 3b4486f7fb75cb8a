/*
 * Looks up the tab index from its arguments in the enclosing ContentFragment's view model, then
 * navigates to the matching destination. The destination variables are passed as a parcelable
 * bundle. It has no view of its own: onCreateView does the navigation and returns null.
 */
package com.renmetix.androidcore.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.renmetix.androidcore.android.NavDestinationVariables

import com.renmetix.buza.newsbox.R

import contentmodel.ContentViewModel

import kotlinx.coroutines.runBlocking

import model.FeedContext

import navigation.navigateSafe

import navitems.ContentNavDestination

/**
 * Fragment that takes in a destination index and starts the destination.
 */
class DestinationStartFragment : Fragment() {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Throws IllegalStateException when the arguments are missing; a missing "index" key reads as
    // 0.
    val index = checkNotNull(arguments) {
      "Fragment $this does not have any arguments."
    }.getInt("index")
    // The direct parent is the nav host; the ContentFragment hosts that nav host.
    val parentFragment = requireParentFragment().parentFragment
    require(parentFragment is ContentFragment)

    // Owned by the ContentFragment, so this returns the instance the host already created.
    val viewModel = ViewModelProvider(parentFragment)[ContentViewModel::class.java]
    val navController = findNavController()
    // Throws if navItems has no value yet or the index is out of range.
    val navItem = viewModel.navItems.value!![index]
    val options = navItem.run {
      // toMutableMap copies, so the item's own parameters are not changed by the puts below.
      val destinationParameters: MutableMap<String, Any?> = (parameters?.toMutableMap() ?: mutableMapOf()).apply {
        // For example, index 0 gets autoMarkNotificationsAsRead=false, while any other index keeps
        // whatever the item's parameters hold.
        if (index == ContentFragment.defaultTabIndex) {
          put("autoMarkNotificationsAsRead", false)
        }
        put("collapsibleNavBar", true) // Collapsible Navbar Support
        title?.let { put("title", it) } // Title Bar Support
      }
      Bundle().apply {
        val navDestinationVariables = NavDestinationVariables(
          contentContext.toDestinationContext(),
          destinationParameters.toMap()
        )
        putParcelable("navDestinationVariables", navDestinationVariables)
      }
    }
    navController.navigateSafe(
      when (navItem.destination) {
        ContentNavDestination.FEED -> R.id.indexFragment
        ContentNavDestination.MAGAZINE -> R.id.magazineFragment
        // A context that is not a FeedContext, or one with no feed, falls back to
        // masterDetailFragment.
        ContentNavDestination.AGENDA -> (navItem.contentContext as? FeedContext)?.feed
          ?.let { agendaContent ->
            val agendaItemsEnabled = runBlocking {
              viewModel.agendaEnabled(agendaContent)
            }
            // A feed of type "agenda" opens the list even when agendaEnabled returns false.
            if (agendaItemsEnabled || agendaContent.type == "agenda") {
              R.id.agendaItemsListFragment
            } else {
              R.id.masterDetailFragment
            }
          } ?: R.id.masterDetailFragment

        ContentNavDestination.ARTICLE_DETAIL -> R.id.articleDetailFragment
        ContentNavDestination.PEOPLE_FINDER -> R.id.peopleFinderFragment
        ContentNavDestination.BIRTHDAYS -> R.id.birthdaysFragment
        ContentNavDestination.GROUPS, ContentNavDestination.PLUGIN -> R.id.pluginFragment
        ContentNavDestination.SETTINGS -> R.id.settingsFragment
        ContentNavDestination.NOTIFICATION_CENTER -> R.id.notificationCenterFragment
        ContentNavDestination.MESSENGER -> R.id.messengerFragment
        ContentNavDestination.REACTIONS -> R.id.latestReactionsFragment
      },
      options
    )
    return null
  }
}
