/*
 * Serves as the base for older list screens that show a model's items in a RecyclerView with
 * sticky section headers and a toolbar search box. When a model loads, the items built by the
 * subclass plus a trailing spacer become the full list. Each change to the query builds a filtered
 * copy of that list and installs a fresh adapter for it. The query lives in filterText and is
 * saved and restored through the instance state, so a recreated screen expands the search again
 * with the same filter. createContentView must run before any filtering, because it sets up the
 * RecyclerView that setElements uses.
 */
package pl.edu.velvaro.mobilny.fragmentbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.resolveColorAttribute
import app.viewmodel.Timestamped
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.base.adapters.GenericListItemSpace
import app.base.adapters.GenericListNoItems
import app.cache.LocaleConfig
import app.features.fragment.RestoreStateAction
import com.google.android.material.navigation.NavigationView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import pl.edu.pw.mobilny.R

@Deprecated("Fragments should use ViewModels and UsosListFragment as base class")
abstract class FragmentBaseList<Model : Timestamped> : FragmentBase<Model>() {
  protected abstract val titleResId: Int
  protected abstract val navItemId: Int
  /**
   * A value of 0 means no hint, and the search box then gets an empty query hint.
   */
  protected abstract val searchHintResId: Int
  protected abstract fun getNoItemsStringId(): Int

  // View
  private var fragmentView: View? = null
  private lateinit var recyclerView: RecyclerView
  private var itemDecoration: StickyRecyclerHeadersDecoration? = null

  // Search
  private lateinit var searchView: SearchView
  /**
   * This is restored in onCreateView before the options menu is built, so onCreateOptionsMenu can
   * see it and expand the search again.
   */
  var filterText = ""

  // Lists
  private var allElements = listOf<GenericListItem>()
  /**
   * This placeholder is replaced by the subclass's message in createContentView and is shown alone
   * whenever filtering leaves nothing but spacers.
   */
  private var noItemsElement: GenericListItem = GenericListNoItems("")

  private val showFooter = true

  protected abstract fun buildElements(model: Model): List<GenericListItem>

  /**
   * The footer spacer is appended after the subclass items, and filterElements then applies the
   * current query, so a reloaded model keeps the active search.
   */
  override fun onModelLoaded(model: Model) {
    val elements = mutableListOf<GenericListItem>()

    elements += buildElements(model)

    if (showFooter) {
      elements += GenericListItemSpace()
    }

    allElements = elements
    filterElements()
  }

  override fun createContentView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    fragmentView = inflater.inflate(R.layout.fragment_groups_list, container, true)

    recyclerView = fragmentView!!.findViewById(R.id.recyclerView) as RecyclerView
    recyclerView.layoutManager = LinearLayoutManager(inflater.context)

    noItemsElement = GenericListNoItems(getString(getNoItemsStringId()))

    // Installs an empty adapter and header decoration straight away, before any model arrives;
    // recyclerView has to be assigned above first.
    setElements(emptyList())

    return fragmentView
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    menu.findItem(R.id.action_search)?.isVisible = false
    menu.findItem(R.id.action_search)?.isVisible = true
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    val searchItem = menu.findItem(R.id.action_search)
    if (searchItem != null) {
      searchView = searchItem.actionView as SearchView
      searchView.maxWidth = Integer.MAX_VALUE

      searchView.queryHint = searchHintResId.takeIf { it != 0 }?.let { getString(it) }.orEmpty()

      // The query and expand listeners are attached only below this block, so setQuery here does
      // not filter and filterElements has to be called directly.
      if (filterText.isNotEmpty()) {
        searchItem.expandActionView()
        context?.let { setStatusBarColor(resolveColorAttribute(it, R.attr.colorPrimaryDark)) }
        searchView.setQuery(filterText, true)
        filterElements()
      }

      searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
          context?.let { setStatusBarColor(resolveColorAttribute(it, R.attr.colorPrimaryDark)) }

          val searchView = item.actionView as SearchView
          searchView.isIconified = false
          return true
        }

        // Collapsing clears the filter, restores the transparent status bar and shows the full
        // list again.
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
          context?.let { setStatusBarColor(ContextCompat.getColor(it, android.R.color.transparent)) }
          filterText = ""
          searchView.setQuery(filterText, true)
          filterElements()
          return true
        }
      })

      searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String) = false

        override fun onQueryTextChange(newText: String): Boolean {
          filterText = newText
          filterElements()
          return true
        }
      })

      // The close button collapses the item, and the collapse listener above then clears the
      // filter.
      searchView.setOnCloseListener {
        searchItem.collapseActionView()
        true
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putString("FILTER_TEXT", filterText)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    activity?.findViewById<Toolbar?>(R.id.toolbar)?.run {
      setTitle(titleResId)
      activity?.resources?.getString(titleResId)?.let { announceForAccessibility(it) }
    }
    activity?.findViewById<NavigationView>(R.id.nav_view)?.setCheckedItem(navItemId)

    if (savedInstanceState != null) {
      savedInstanceState.getString("FILTER_TEXT")?.let { filterText = it }
    }
    setHasOptionsMenu(true)

    return super.onCreateView(inflater, container, savedInstanceState)
  }

  /**
   * Matching is a case-insensitive substring test in the current locale against the title, the
   * description and each keyword. For example, with query "ab", the list [Section A, "Xab",
   * Section B, "Y", Space] becomes [Section A, "Xab", Space], so Section B is dropped. An empty
   * query matches every content item.
   */
  private fun filterElements() {
    val localeConfig = LocaleConfig
    val locale = localeConfig.currentLocale()
    val query = filterText.lowercase(locale)

    // A section header is shown only in front of its first matching content item
    var currentSection: GenericListItemSection? = null
    val filteredElements = mutableListOf<GenericListItem>()
    for (element in allElements) {
      when (element) {
        is GenericListItemSpace -> filteredElements += element
        is GenericListItemSection -> currentSection = element
        is GenericListItemContent -> {
          val matches = element.title.lowercase(locale).contains(query) ||
            element.description.lowercase(locale).contains(query) ||
            element.keywords.any { keyword -> keyword.lowercase(locale).contains(query) }
          if (matches) {
            currentSection?.let { filteredElements += it }
            currentSection = null
            filteredElements += element
          }
        }
        else -> when {
          query.isBlank() -> filteredElements += element
          else -> filteredElements += element
        }
      }
    }

    // If nothing but spacers remains, the footer is dropped as well and only the no-items element
    // is shown.
    setElements(filteredElements.takeIf { it.any { element -> element !is GenericListItemSpace } } ?: listOf(noItemsElement))
  }

  /**
   * A new adapter and decoration are built on every call. The previous decoration is removed first
   * so that sticky-header decorations do not pile up on the RecyclerView.
   */
  open fun setElements(newElements: List<GenericListItem>) {
    itemDecoration?.let { decoration -> recyclerView.removeItemDecoration(decoration) }

    val genericAdapter = GenericListAdapter(newElements.toTypedArray(), RestoreStateAction(this)::restore)

    recyclerView.adapter = genericAdapter
    itemDecoration = StickyRecyclerHeadersDecoration(genericAdapter)
    recyclerView.addItemDecoration(itemDecoration!!)
  }
}
