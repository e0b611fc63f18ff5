/*
 * Returns the page passed in the "TAG_PAGE" argument as its model, with nothing fetched and
 * caching turned off.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import c.a.a.a.pages.model.PageModel

class PageViewModel(arguments: Bundle): UsosViewModel<PageModel> (
    arguments
) {
    override fun isCacheable() = false

    override suspend fun fetchModel(): PageModel {
        return arguments.getSerializable("TAG_PAGE") as PageModel
    }
}
