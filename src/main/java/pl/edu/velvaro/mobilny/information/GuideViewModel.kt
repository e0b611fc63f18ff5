/*
 * Returns the chapter list passed in through the "CHAPTERS_LIST" argument instead of fetching it,
 * and opts out of caching.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import c.a.a.a.pages.model.ChapterListModel

class GuideViewModel(arguments: Bundle): UsosViewModel<ChapterListModel> (
    arguments
) {
    override fun isCacheable() = false

    override suspend fun fetchModel(): ChapterListModel {
        return arguments.getSerializable("CHAPTERS_LIST") as ChapterListModel
    }
}
