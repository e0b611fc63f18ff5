package surveys.ui

import android.widget.RadioButton
import android.widget.RadioGroup
import app.surveys.model.ChoiceStep

/**
 * Callback for any [RadioButton] marked with [String] answer.
 *
 * [ChoiceStep] is defined in radio group tag property.
 */
object SingleChoiceListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The group's tag must be a ChoiceStep, or this cast throws.
        val step = group.tag as ChoiceStep
        // With nothing checked the id is -1, no view is found and answer is null, which clears the
        // step's answer.
        val answer: String? = (group.findViewById<RadioButton>(group.checkedRadioButtonId))?.tag as? String

        // Accept only answers defined for the step, or no answer at all.
        if (answer == null || step.answers.containsKey(answer)) step.answer = answer
    }
}
