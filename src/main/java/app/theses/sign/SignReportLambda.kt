package app.theses.sign

import android.view.View
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment

// Click handler that starts signing the exam report in the given fragment.
class SignReportLambda(
    val fragment: SignDiplomaExamReportFragment,
) : suspend (CoroutineScope, View?) -> Unit {
    /**
     * Both the scope and the clicked view are ignored; the only effect is the suspending sign call
     * on the fragment.
     */
    override suspend fun invoke(
        scope: CoroutineScope,
        view: View?
    ) {
        fragment.signReport()
    }
}
