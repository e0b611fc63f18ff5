/*
 * Lists the university guide chapters from GuideViewModel as one-line items. A tap opens that
 * chapter's content, using the id and title that buildItems packed into the item's arguments.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import androidx.core.os.bundleOf
import app.calendar.localized
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemOnelineContent
import app.usos.models.LocalizedName
import c.a.a.a.pages.model.ChapterListModel
import app.ui.showCollageContent

class GuideChaptersListFragment : UsosListFragment<ChapterListModel, GuideViewModel>(GuideViewModel::class) {


    /**
     * Each chapter's title is stored twice: localized as the visible text, and whole as a
     * LocalizedName so the next screen can localize it itself.
     */
    override fun buildItems(model: ChapterListModel): List<GenericListItem> = model.values.map {
        GenericListItemOnelineContent(
            title = it.title.localized(),
            arguments = bundleOf(
                "CHAPTER_ID" to it.id,
                "CHAPTER_NAME" to it.title,
            )
        )
    }

    /**
     * These keys must match the ones written in buildItems. A missing entry reads back as null
     * rather than throwing.
     */
    override suspend fun onListItemClick(arguments: Bundle) {
        showCollageContent(parentFragmentManager,
            arguments.getString("CHAPTER_ID"),
            arguments.getSerializable("CHAPTER_NAME") as LocalizedName?
        )
    }

    override val navItemId get() = R.id.nav_about

    override val toolbarTitleRes get() = R.string.navigation_university_guide_informations

    override val emptyMessageRes: Int get() = R.string.fragment_articles_list_empty_list

    fun getLastUpdateMode(): Int = 0
}
