/*
 * Bottom-bar navigation with one NavHostFragment per tab, each keeping its own back stack, plus a
 * guarded navigate.
 */
package navigation

import android.content.Intent
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.bottomnavigation.BottomNavigationView

fun BottomNavigationView.setupWithNavController(graphIds: List<Int>, fragmentManager: FragmentManager, containerId: Int, intent: Intent) {
  // Hosts are found again by tag after recreation; only newly created ones are added.
  val hosts = graphIds.mapIndexed { index, graphId ->
    fragmentManager.findFragmentByTag("tab$index") as NavHostFragment?
      ?: NavHostFragment.create(graphId, bundleOf("index" to index)).also {
        fragmentManager.beginTransaction().add(containerId, it, "tab$index").commitNow()
        // The deep link is the first tab's alone: its NavController took it.
        intent.data = null
      }
  }
  setOnItemSelectedListener { item ->
    val shown = hosts[menu.children.indexOf(item)]
    // Unselected hosts are detached rather than removed, so their back stacks survive; the shown
    // one becomes primary.
    fragmentManager.beginTransaction().apply { hosts.forEach { if (it == shown) attach(it) else detach(it) } }
      .setPrimaryNavigationFragment(shown).commitNow()
    true
  }
  // Reassigning the current id fires the listener once, so the selected host is attached at
  // startup.
  selectedItemId = selectedItemId
}

fun NavController.navigateSafe(resId: Int, args: Bundle?) {
  // Skips ids that are already current or absent from the graph, so repeated events do not stack
  // duplicates.
  if (currentDestination?.id != resId && graph.findNode(resId) != null) navigate(resId, args)
}
