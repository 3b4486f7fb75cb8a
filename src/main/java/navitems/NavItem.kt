/*
 * A bottom-bar entry: the kind of screen it opens, its optional title, the content it shows, and
 * extra parameters.
 */
package navitems

import model.ContentContext

enum class ContentNavDestination {
  FEED, MAGAZINE, AGENDA, ARTICLE_DETAIL, PEOPLE_FINDER, BIRTHDAYS, GROUPS, PLUGIN, SETTINGS, NOTIFICATION_CENTER, MESSENGER, REACTIONS
}

class NavItem(val destination: ContentNavDestination, val title: String?, val contentContext: ContentContext, val parameters: Map<String, Any?>?)
