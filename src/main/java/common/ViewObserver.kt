/*
 * Lets a view receive LiveData values through a small show interface, and finds the Activity
 * behind a view's context.
 */
package common

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

import androidx.lifecycle.Observer

interface ObservedView<T> { fun show(value: T) }

class ViewObserver<T>(private val view: ObservedView<T>) : Observer<T> {
  override fun onChanged(value: T) = view.show(value)
}

/**
 * Walks base contexts of ContextWrappers until an Activity; first() throws if none is found.
 */
fun View.findActivity() = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first()
