/*
 * Clicks selectorView item kind + 1 in the SearchFragment, so kind 2 clicks item 3; other kinds
 * throw NullPointerException.
 */
package unnamed

import pl.edu.velvaro.mobilny.search.SearchFragment

public class SectionClickListener(val kind: Int, val fragment: Any) : () -> Unit{
  override fun invoke() {
    val t: Int = when (kind) {
      0 -> 1
      1 -> 2
      2 -> 3
      3 -> 4
      else -> throw NullPointerException()
    }
    (fragment as SearchFragment).searchBinding.selectorView.clickItem(t)
  }
}
