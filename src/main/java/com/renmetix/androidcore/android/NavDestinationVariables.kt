/*
 * Carries a destination's content context and parameter map across a Parcel by writing both as one
 * serialized Pair.
 */
package com.renmetix.androidcore.android

import android.os.*

import model.ContentContext

class NavDestinationVariables(val destinationContext: ContentContext, val parameters: Map<String, Any?>) : Parcelable {
  override fun describeContents() = 0

  /**
   * The map is copied into a HashMap so it can be serialized; every value in it must itself be
   * Serializable.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(destinationContext to HashMap(parameters))

  companion object CREATOR : Parcelable.Creator<NavDestinationVariables> {
    override fun createFromParcel(source: Parcel) =
      (source.readSerializable() as Pair<ContentContext, Map<String, Any?>>).let { NavDestinationVariables(it.first, it.second) }

    override fun newArray(size: Int) = arrayOfNulls<NavDestinationVariables>(size)
  }
}
