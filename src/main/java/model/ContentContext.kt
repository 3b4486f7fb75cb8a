/*
 * Context types that say which content a destination shows; they are Serializable so they can
 * travel inside NavDestinationVariables.
 */
package model

import java.io.Serializable

open class ContentContext : Serializable {
  fun toDestinationContext() = this
}

class FeedContext(val feed: Feed) : ContentContext()

data class Feed(val id: String, val type: String) : Serializable

data class AgendaItem(val date: String, val title: String)
