/*
 * Builds a map of chapters keyed by chapter id, timestamped when it is created. fromGuideList
 * drops chapters whose id is null and converts the rest through ChapterModel.fromChapter.
 */
package c.a.a.a.pages.model

import app.viewmodel.StringKeyValueMap
import app.viewmodel.Timestamped

import pl.edu.velvaro.mobilny.UsosApiModels.guide.Chapter

data class ChapterListModel(
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : StringKeyValueMap<ChapterModel>(), Timestamped {
    companion object {
        fun fromGuideList(guideList: List<Chapter>): ChapterListModel {

            val chapterListModel = ChapterListModel()

            chapterListModel.putAll(
                guideList.filter{it.id != null}.associate{
                    // The !! cannot fail because of the filter above, and for a duplicate id
                    // associate keeps the last chapter.
                    it.id!! to ChapterModel.fromChapter(it)
                }
            )

            return chapterListModel
        }
    }
}
