/*
 * On first creation, loads the content state and attaches either the disabled screen or the main
 * content fragment as the primary navigation fragment.
 */
package com.renmetix.androidcore

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.renmetix.androidcore.content.*

import injection.getActivityComponent

import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // After recreation the fragment manager already restores the fragment, so adding it again
    // would stack a second copy.
    if (savedInstanceState == null) lifecycleScope.launch {
      val disabled = getActivityComponent(this@MainActivity).initializer.initialize().disabled
      val fragment = if (disabled) AppDisabledFragment() else ContentFragment()
      supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).setPrimaryNavigationFragment(fragment).commit()
    }
  }
}
