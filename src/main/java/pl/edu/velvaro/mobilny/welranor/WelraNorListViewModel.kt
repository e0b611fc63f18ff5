/*
 * Gives the tests list fragment a cacheable model that wraps the lecturer's tests list, which is
 * fetched again on each fetchModel call.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import app.model.tests.TestsListCache
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getLecturerTestsList

class WelraNorListViewModel(arguments: Bundle) : UsosViewModel<TestsListCache>(arguments) {
    override fun isCacheable() = true

    override suspend fun fetchModel(): TestsListCache {
        return TestsListCache(
            tests = getLecturerTestsList()
        )
    }
}
