/*
 * Inflates the app-disabled layout and returns its root as the fragment's view, with no view model
 * or listeners attached.
 */
package com.renmetix.androidcore.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import databinding.FragmentAppDisabledBinding

/**
 * App Disabled screen.
 */
class AppDisabledFragment : Fragment() {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // attachToRoot is false because the fragment manager adds the returned root to the container
    // itself.
    val binding = FragmentAppDisabledBinding.inflate(inflater, container, false)
    return binding.root
  }
}
