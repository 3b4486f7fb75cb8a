/*
 * Robolectric tests that drive MainActivity through the bottom bar. The getters re-read live state
 * on every use: the content fragment, its view model, the selected tab host, its current
 * destination and screen, and the agenda list and detail pane. The tests cover tab titles and back
 * stacks across recreation, the disabled screen, per-destination variables, ignoring taps while
 * paused, deep links, and view-model events.
 */
package com.renmetix.androidcore

import android.content.Intent
import android.net.Uri
import android.widget.ListView

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.bottomnavigation.BottomNavigationView

import com.renmetix.androidcore.android.NavDestinationVariables
import com.renmetix.androidcore.content.AppDisabledFragment

import com.renmetix.buza.newsbox.R

import contentmodel.ContentViewModel

import injection.getActivityComponent

import kotlinx.coroutines.runBlocking

import navitems.ContentNavDestination.AGENDA
import navitems.NavItem

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private var controller = buildActivity(MainActivity::class.java)
  private val content get() = controller.get().supportFragmentManager.fragments[0]
  private val model get() = ViewModelProvider(content)[ContentViewModel::class.java]
  private val bar get() = controller.get().findViewById<BottomNavigationView>(R.id.bottom_navigation)
  private val tab get() = content.childFragmentManager.primaryNavigationFragment as NavHostFragment
  private val shown get() = tab.navController.currentDestination!!.id
  private val screen get() = tab.childFragmentManager.primaryNavigationFragment!!
  private val variables get() = screen.requireArguments().getParcelable<NavDestinationVariables>("navDestinationVariables")!!
  private val list get() = screen.requireView().findViewById<ListView>(R.id.agenda_items)
  /**
   * Reads the title argument of the last back-stack entry in the screen's nested detail host.
   */
  private val detail get() = (screen.childFragmentManager.fragments[0] as NavHostFragment).navController.backStack.last().arguments!!["title"]

  /**
   * The controller is replaced, so the getters follow the newest activity.
   */
  private fun start(intent: Intent? = null) { controller = buildActivity(MainActivity::class.java, intent).setup() }

  /**
   * Selects a tab by menu position, which runs the same listener as a user tap.
   */
  private fun tap(index: Int) { bar.selectedItemId = bar.menu.getItem(index).itemId }

  @Test
  fun tabsKeepTheirTitlesBackStacksAndSelection() {
    start()
    assertEquals("Settings", bar.menu.getItem(4).title)
    assertEquals(R.id.indexFragment, shown)
    // Tab 0 moves to magazineFragment before switching away, so finding it there again proves its
    // back stack was kept.
    tab.navController.navigate(R.id.magazineFragment)
    tap(3)
    assertEquals(R.id.notificationCenterFragment, shown)
    tap(0)
    assertEquals(R.id.magazineFragment, shown)
    tap(4)
    // After recreation, tab 4 must be restored from saved state.
    controller.recreate()
    assertEquals(R.id.settingsFragment, shown)
  }

  @Test
  fun disabledAppShowsAppDisabledScreen() {
    start()
    // Sets disabled on the shared cached state, so the second start sees it without any reload.
    runBlocking { getActivityComponent(controller.get()).initializer.initialize() }.disabled = true
    start()
    assertTrue(content is AppDisabledFragment)
  }

  @Test
  fun destinationStartOpensEachKindWithItsVariables() {
    start()
    assertEquals(false, variables.parameters["autoMarkNotificationsAsRead"])
    // Keeps the first three items and turns tabs 3 and 4 into agenda items over the contexts of
    // items 0 and 4; the expected ids alternate between the list and the master-detail screen.
    model.navItems.value = model.navItems.value!!.run { take(3) + listOf(this[0], this[4]).map { NavItem(AGENDA, null, it.contentContext, null) } }
    val list = R.id.agendaItemsListFragment
    assertEquals(listOf(list, R.id.masterDetailFragment, list, R.id.masterDetailFragment), (1..4).map { tap(it); shown })
    tap(1)
    // Tab 1's variables carry the parameters of its nav item.
    assertEquals(mapOf("twoPane" to true, "collapsibleNavBar" to true, "title" to "Events"), variables.parameters)
  }

  @Test
  fun agendaListOpensTappedItemsInDetailPaneWhileResumed() {
    start()
    tap(1)
    assertEquals("2027-01-09  New year reception", list.adapter.getItem(1))
    list.performItemClick(null, 1, 0)
    controller.pause()
    // This tap happens while paused, so it must be ignored and the detail still shows item 1.
    list.performItemClick(null, 0, 0)
    assertEquals("New year reception", detail)
    assertFalse(model.isActive)
    controller.resume()
    // After resume, taps open items again.
    list.performItemClick(null, 0, 0)
    assertEquals("Winter market", detail)
  }

  @Test
  fun deepLinkAndViewModelEvents() {
    // The settings deep link picks the settings tab at start.
    start(Intent(Intent.ACTION_VIEW, Uri.parse("newsbox://settings")))
    assertEquals(R.id.settingsFragment, shown)
    // Setting tabEvent moves the bar to tab 3, which shows notificationCenterFragment.
    model.tabEvent.value = R.id.tab_3
    assertEquals(R.id.notificationCenterFragment, shown)
    model.navigationEvent.value = R.id.birthdaysFragment
    model.messageEvent.value = "Saved"
    assertEquals(R.id.birthdaysFragment, shown)
    assertEquals("Saved", getTextOfLatestToast())
  }
}
