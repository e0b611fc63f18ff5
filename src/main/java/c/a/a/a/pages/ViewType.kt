/*
 * Enumerates two view kinds, TextView and WebView, by name only.
 */
package c.a.a.a.pages

enum class ViewType{
    TextView,
    WebView
}
