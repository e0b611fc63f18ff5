/*
 * Supplies the tests list: fetchModel wraps getStudentTestsList's result in a TestsListModel, and
 * isCacheable returns true for that result.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import tests.model.TestsListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getStudentTestsList

class TestsListViewModel(arguments: Bundle) : UsosViewModel<TestsListModel>(arguments) {
    override fun isCacheable() = true
    override suspend fun fetchModel(): TestsListModel {
        return TestsListModel(getStudentTestsList())
    }
}
