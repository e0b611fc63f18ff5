/*
 * Base for list entries that carry an optional, mutable ArticleType, null by default.
 */
package app.articles.list

abstract class ListItem (var type: ArticleType? = null)
