/*
 * Shows the feature lists held by a FeaturesModel as two headed groups, modules and module
 * elements, in a list screen whose loading is driven by FeaturesViewModel. buildItems wraps each
 * feature in a content item that carries the feature in its arguments bundle under the key
 * "feature" and points at one of two section headers. createAdapter passes those items to
 * FeatureAdapter along with Lecturer.current(). Search and swipe are turned off.
 */
package pl.edu.velvaro.mobilny.features

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.features.list.FeatureAdapter
import app.features.model.FeaturesModel
import app.usos.models.Lecturer
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class FeaturesFragment :
  UsosListFragment<FeaturesModel, FeaturesViewModel>(FeaturesViewModel::class) {

  override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> =
    FeatureAdapter(elements, Lecturer.current())

  override fun buildItems(model: FeaturesModel): List<GenericListItem> {
    val section = GenericListItemSection(context.getString(R.string.fragment_features_modules))
    val section2 = GenericListItemSection(context.getString(R.string.fragment_features_module_elements))

    // Sections are only referenced by the content items, not listed themselves
    val modules = model.modules.map { feature ->
      GenericListItemContent("", "", arguments = bundleOf("feature" to feature), header = section)
    }

    val moduleElements = model.moduleElements.map { feature ->
      GenericListItemContent("", "", arguments = bundleOf("feature" to feature), header = section2)
    }

    // Every module item comes before every module element item, and an empty model gives an empty
    // list.
    return modules + moduleElements
  }

  override val toolbarTitleRes = R.string.fragment_features_title
  override val navItemId = R.id.nav_none
  override val emptyMessageRes = R.string.fragment_features_no_items
  val extraResId = 0
  override val isSearchVisible = false
  override val isSwipeEnabled = false
}
