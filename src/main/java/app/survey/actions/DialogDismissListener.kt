/*
 * Click listener that first dismisses the dialog it was built with and then pops the survey
 * fragment from the back stack.
 */
package app.survey.actions

import android.app.Dialog
import android.view.View
import app.ui.popBackStackSafely
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class DialogDismissListener(private val fragment: SurveyFragment, private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        popBackStackSafely(fragment)
    }
}
