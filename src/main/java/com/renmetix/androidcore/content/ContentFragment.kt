/*
 * Hosts a bottom navigation bar tied to five navigation graphs, one per tab, inside a child nav
 * host. The view model comes from the activity component and drives the binding and three event
 * streams. The tab setup runs in onCreateView on a fresh start and in onViewStateRestored after
 * recreation, so each view gets it once. The selected tab is written to the view model's saved
 * state on save, and pause and resume are passed on to the view model.
 */
package com.renmetix.androidcore.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomnavigation.BottomNavigationView

import com.renmetix.buza.newsbox.R

import common.ViewObserver
import common.findActivity

import contentmodel.ContentFragmentObserver
import contentmodel.ContentViewModel
import contentmodel.ContentViewModelFactory

import databinding.FragmentContentBinding

import injection.getActivityComponent

import java.lang.ref.WeakReference

import navigation.setupWithNavController

class ContentFragment : Fragment() {
  private lateinit var viewModel: ContentViewModel

  /**
   * Weak so the bar is not held past the view's life; it is cleared in onDestroyView and read in
   * onSaveInstanceState.
   */
  private var bottomNavigationRef: WeakReference<BottomNavigationView>? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Find the hosting Activity
    val activity = container!!.findActivity()

    val binding = FragmentContentBinding.inflate(inflater, container, false)
    binding.lifecycleOwner = viewLifecycleOwner

    // Create the ViewModel
    val factory = ContentViewModelFactory(this, null, getActivityComponent(activity))
    viewModel = ViewModelProvider(this, factory)[ContentViewModel::class.java]
    binding.viewModel = viewModel

    // Save the bottom navigation bar reference.
    bottomNavigationRef = WeakReference(binding.bottomNavigation)

    // Only on a fresh start; after recreation the child fragment manager first restores its
    // fragments, and onViewStateRestored repeats the setup once that state is back.
    if (savedInstanceState == null) {
      // Set up NavController at the root.
      binding.bottomNavigation.setupWithNavController(
        listOf(
          R.navigation.content_navigation_0,
          R.navigation.content_navigation_1,
          R.navigation.content_navigation_2,
          R.navigation.content_navigation_3,
          R.navigation.content_navigation_4
        ),
        childFragmentManager,
        R.id.content_nav_host_fragment,
        activity.intent
      )
    }

    viewModel.bindingState.observe(viewLifecycleOwner, ViewObserver(binding))
    // Each observer gets the index of the stream it watches: 0 for tabs, 1 for navigation, 2 for
    // messages.
    viewModel.tabEvent.observe(viewLifecycleOwner, ContentFragmentObserver(this, 0))
    viewModel.navigationEvent.observe(viewLifecycleOwner, ContentFragmentObserver(this, 1))
    viewModel.messageEvent.observe(viewLifecycleOwner, ContentFragmentObserver(this, 2))

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    bottomNavigationRef?.clear()
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    // Returns early on a fresh start because onCreateView has already done the setup.
    savedInstanceState ?: return

    // Get Activity Intent
    val intent = requireView().findActivity().intent

    // Set up NavController at the root.
    requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).setupWithNavController(
      listOf(
        R.navigation.content_navigation_0,
        R.navigation.content_navigation_1,
        R.navigation.content_navigation_2,
        R.navigation.content_navigation_3,
        R.navigation.content_navigation_4
      ),
      childFragmentManager,
      R.id.content_nav_host_fragment,
      intent
    )
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // If the bar has already been released, no tab is stored.
    bottomNavigationRef?.get()?.let {
      // Store the last selected tab
      viewModel.savedStateHandle.set("SELECTED_TAB", it.selectedItemId)
    }
  }

  override fun onPause() {
    super.onPause()
    viewModel.pause()
  }

  override fun onResume() {
    super.onResume()
    viewModel.resume()
  }

  companion object {
    /**
     * The tab index for which DestinationStartFragment turns off automatic marking of
     * notifications as read.
     */
    const val defaultTabIndex = 0
  }
}
