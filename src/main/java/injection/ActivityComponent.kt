/*
 * Builds the app-wide content state from a bundled JSON resource and shares it.
 * getActivityComponent caches one component per application context in a weak map, and its
 * Initializer parses the resource once, lazily, on the first initialize call. Every caller then
 * gets that same mutable state object.
 */
package injection

import android.content.Context

import com.renmetix.buza.newsbox.R

import java.util.WeakHashMap

import model.*

import navitems.*

import org.json.*

private val components = WeakHashMap<Context, ActivityComponent>()

/**
 * Keying on applicationContext means all activities share one component.
 */
fun getActivityComponent(context: Context) = components.getOrPut(context.applicationContext) { ActivityComponent(context) }

class ActivityComponent(context: Context) {
  val initializer = Initializer(context.applicationContext)
}

class Initializer(context: Context) {
  /**
   * Parsing happens on first access; later calls return the same instance, so a change to disabled
   * is seen by every caller.
   */
  private val state by lazy { InitializeStateHandle(JSONObject(context.resources.openRawResource(R.raw.content).reader().readText())) }

  suspend fun initialize() = state
}

/** content.json; nav items are [destination, title, feed id, feed type, parameters]. */
class InitializeStateHandle(json: JSONObject) {
  var disabled = json.optBoolean("disabled")
  val agendaEnabledFeeds = json.getJSONArray("agendaEnabledFeeds").map { getString(it) }
  val agendaItems = json.getJSONObject("agendaItems").run {
    // Each feed id maps to arrays whose index 0 is the date and index 1 is the title.
    keys().asSequence().associateWith { getJSONArray(it).map { getJSONArray(it).run { AgendaItem(getString(0), getString(1)) } } }
  }
  val navItems = json.getJSONArray("navItems").map {
    getJSONArray(it).run {
      // A null at index 2 gives a plain ContentContext; otherwise indexes 2 and 3 are the feed id
      // and type.
      val feed = if (isNull(2)) ContentContext() else FeedContext(Feed(getString(2), getString(3)))
      val parameters = optJSONObject(4)?.run { keys().asSequence().associateWith { get(it) } }
      // valueOf throws for an unknown destination name; a missing title becomes null.
      NavItem(ContentNavDestination.valueOf(getString(0)), optString(1, null), feed, parameters)
    }
  }

  private fun <T> JSONArray.map(item: JSONArray.(Int) -> T) = List(length()) { item(it) }
}
