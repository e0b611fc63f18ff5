/*
 * Shows one survey: it fills a header and an optional lecturer card from the SurveyModel, builds a
 * stepper of question steps, and handles leaving, sending and what happens after a send.
 * renderModel turns the questions into ChoiceStep, TextStep and CommentStep objects and registers
 * each one with a position code. onSendSurvey checks the answers, clears isEditable and launches
 * SurveyAnswerSender. The companion's onSendClick then locks the inputs, removes surveyId from the
 * cached survey and dashboard models, refreshes and pops the fragment. surveyId and binding must
 * be set by createMainView before either send path runs.
 */
package pl.edu.velvaro.mobilny.surveys

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import app.calendar.getUserColor
import app.calendar.localize
import app.calendar.setBadge
import app.calendar.setOnClickWithContext
import pl.edu.pw.mobilny.R
import app.cache.CacheStore
import app.usos.models.Lecturer
import app.dashboard.model.DashboardModel
import app.survey.actions.DialogDismissListener
import app.survey.actions.OpenCourseAction
import app.survey.actions.OpenGroupAction
import app.survey.actions.RefreshViewModelsAction
import app.survey.actions.SurveyAnswerSender
import app.survey.actions.SurveyIdMatcher
import app.surveys.model.ChoiceStep
import app.surveys.model.CommentStep
import app.surveys.model.SurveyStep
import app.surveys.model.SurveyStepsListener
import app.surveys.model.TextStep
import app.survey.model.SurveysModuleModel
import app.survey.model.SurveyModel
import app.ui.PermissionCheck
import app.ui.addFragment
import app.ui.fromHtml
import app.ui.isNotEmpty
import app.ui.popBackStackSafely
import app.ui.runOrNull
import app.ui.sendEmailToUser
import app.ui.setSelectableBackground
import app.ui.showSnackbar
import app.ui.showSnackbarRes
import pl.edu.pw.mobilny.databinding.FragmentCommonItemLecturerBinding
import app.university.binding.FragmentSurveyBinding
import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.surveys.views.SurveyStepperLayout
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.LinkedList

class SurveyFragment : UsosFragment<SurveyModel, SurveyViewModel>(SurveyViewModel::class), View.OnClickListener, SurveyStepsListener, View.OnTouchListener, PermissionCheck {

    override val toolbarTitleRes get() = R.string.fragment_survey_title
    override val navItemId get() = R.id.nav_none

    override fun onAnswerEdited() {
    }

    lateinit var binding: FragmentSurveyBinding
    lateinit var surveyId: String

    /**
     * Starts true and is set to false by onSendSurvey when it starts sending, and again by
     * onSendClick; once false, onSendSurvey returns at once, so repeated taps on send are ignored.
     */
    private var isEditable = true

    override fun hasCalendarAccess(): Boolean {
        showLeaveDialog()
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSurveyBinding.bind(inflater.inflate(R.layout.fragment_survey, container, false))
        // onTouch only reacts to views with id surveyAnswerText, so for the root it just returns
        // false and normal touch handling goes on.
        binding.root.setOnTouchListener(this)
        binding.surveyStepperLayout.surveyStepperListener = this

        // Throws if the SURVEY_ID argument is missing; onSendClick later uses this id to remove
        // the survey from the cached models.
        surveyId = arguments?.getString("SURVEY_ID")!!

        return binding.root
    }

    /**
     * Used by both onCancelSurvey and hasCalendarAccess; Leave dismisses the dialog before popping
     * so no dialog stays attached to a fragment that has gone.
     */
    private fun showLeaveDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.fragment_survey_dialog_leave)

        dialog.findViewById<View>(R.id.buttonCancel).setOnClickWithContext {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.buttonLeave).setOnClickWithContext {
            dialog.dismiss()
            popBackStackSafely(this@SurveyFragment)
        }

        dialog.show()
    }

    override fun renderModel(data: SurveyModel) {
        val model = data

        // A survey already filled out gets no steps, only a non-cancelable alert whose one way out
        // is buttonLeave.
        if (!model.didIFillOut) {
            // survey content, chosen by the position of the survey type
            when (model.surveyType?.ordinal) {
                // Ordinals 0 and 2 get the plain header with no lecturer section; a null
                // surveyType or any other ordinal leaves the header as it is but still builds the
                // steps.
                0, 2 -> showCourseHeader(model)
                1 -> {
                    // With a group, the course name opens the group and the course id opens the
                    // course; without one, the header falls back to the survey name and faculty
                    // name and the course id row is hidden.
                    model.group?.let {
                        binding.textViewCourseName.text = it.courseName.localize()
                        binding.textViewClasstype.text = it.classType.localize()
                        binding.textViewCourseId.text = it.courseId ?: ""
                        binding.textViewGroupNumber.text = getString(R.string.fragment_course_group_nr, it.groupNumber)
                        binding.textViewTermId.text = it.termId
                        setSurveyTypeIcon(true)
                        binding.layoutCourseName.setSelectableBackground(requireContext(), true)
                        binding.layoutCourseName.setOnClickWithContext { OpenGroupAction(this@SurveyFragment, model)(this, it) }
                        binding.layoutCourseId.visibility = View.VISIBLE
                        binding.layoutCourseId.setSelectableBackground(requireContext(), true)
                        binding.layoutCourseId.setOnClickWithContext { OpenCourseAction(this@SurveyFragment, model)(this, it) }
                        binding.layoutCourseName.requestFocus()
                        binding.layoutCourseName.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                    } ?: run {
                        binding.textViewCourseName.text = model.name.localize()
                        binding.textViewClasstype.text = model.facultyName.localize()
                        setSurveyTypeIcon(false)
                        binding.layoutCourseId.visibility = View.GONE
                    }
                    // lecturers
                    model.lecturer?.let {
                        val i = LayoutInflater.from(requireContext())
                        val lecturerBinding = FragmentCommonItemLecturerBinding.bind(
                            i.inflate(
                                R.layout.fragment_common_item_lecturer,
                                binding.layoutLecturersContainer, false
                            )
                        )
                        // Clearing the container first means a repeat render shows one lecturer
                        // card, not a growing list.
                        binding.layoutLecturersContainer.removeAllViews()
                        // onClick casts this tag to String when the clicked view's id is
                        // layoutUser, and opens that user only if the id is not empty.
                        lecturerBinding.root.tag = it.id
                        lecturerBinding.root.setSelectableBackground(requireContext(), true)
                        lecturerBinding.root.setOnClickListener(this)
                        lecturerBinding.textViewUserName.text = it.displayName()
                        val titles = it.position?.title()
                        if (!titles.isNullOrBlank()) {
                            lecturerBinding.textViewUserTitle.text = titles
                        } else {
                            lecturerBinding.textViewUserTitle.visibility = View.GONE
                        }
                        val newAva = it.avatar?.url
                        // True when the URL is null or contains "blank-", which shows a coloured
                        // letter badge; any other URL is loaded into the round image view and the
                        // badge is hidden.
                        if (newAva?.contains("blank-") != false) {
                            setBadge(lecturerBinding.textViewAvatar, getUserColor(it.id, requireContext()), it.roleName())
                        } else {
                            lecturerBinding.textViewAvatar.visibility = View.GONE
                            Picasso.get().load(newAva).into(lecturerBinding.circleImageViewUser, null)
                            lecturerBinding.circleImageViewUser.visibility = View.VISIBLE
                        }
                        lecturerBinding.imageButtonUserMail.tag = it
                        lecturerBinding.imageButtonUserMail.setOnClickListener(this)

                        binding.layoutLecturersContainer.addView(lecturerBinding.root)
                    } ?: {
                        binding.viewSeparator3.visibility = View.GONE
                        binding.textViewLecturersText.visibility = View.GONE
                        binding.layoutLecturersContainer.visibility = View.GONE
                    }()
                }
            }

            binding.surveyStepperLayout.scrollView = binding.scrollView
            // Clearing first keeps a re-render from appending a second copy of every step.
            binding.surveyStepperLayout.clearSteps()
            // show headline
            model.headline_html
                .takeIf { !it.isNullOrEmpty() }?.let {
                binding.headlineHtml.text = fromHtml(it)
            } ?: apply {
                binding.headlineHtml.visibility = View.GONE
                binding.viewSeparator4.visibility = View.GONE
            }

            // set questions
            val steps: MutableList<SurveyStep> = mutableListOf()
            // Holds the titles of the enclosing questions; before each question it is cut down to
            // qLevel entries. Example: A at level 0 gets [], then [A]; B at level 1 gets [A], then
            // [A, B]; C at level 1 is trimmed back to [A] and gets [A].
            val hierarchy: MutableList<String> = LinkedList<String>()
            for (question in model.questions!!) {
                val qId = question.id
                val qTitle = question.text
                val qAnswers = question.answers!!
                val qLevel = question.level
                val qComment = question.allowComment
                // Answers are keyed by id, and only the first text for each id is kept; a null
                // answer id throws.
                val mappedAnswer = qAnswers.groupBy { it.id!! }
                val actualAnswers = mappedAnswer.mapValues { it.value.firstOrNull()?.text.localize() }
                while (hierarchy.size > qLevel) {
                    hierarchy.removeLast()
                }
                // Questions with answers become choice steps, and questions with only allowComment
                // become text steps. A question with neither gets no step, but its title is still
                // pushed as a parent for the questions after it.
                if (actualAnswers.isNotEmpty()) {
                    steps.add(ChoiceStep(qId!!, qTitle.localize(), actualAnswers, hierarchy.toList()))
                } else if (qComment) {
                    steps.add(TextStep(qId!!, qTitle.localize(), hierarchy.toList()))
                }
                hierarchy.add(qTitle.localize())
            }
            // The final comment step is always added last, after every question step.
            if (model.hasFinalComment) {
                val title = this.resources.getString(R.string.fragment_survey_stepper_comment_title)
                steps.add(CommentStep(title))
            }

            // position codes: 0 first, 1 middle, 2 last, 3 the only step
            binding.surveyStepperLayout.let { it.addStepsAndReset(steps)
                // With three steps the codes are 0, 1, 2; a single step gets 3 and nothing else is
                // added.
                for (i in 0 until it.getStepCount()) {
                    if (it.getStepCount() == 1) {
                        it.addStep(it.getStep(i), i, 3)
                        break
                    } else if (i == 0) {
                        it.addStep(it.getStep(i), i, 0)
                    } else if (i == it.getStepCount() - 1) {
                        it.addStep(it.getStep(i), i, 2)
                        break
                    } else {
                        it.addStep(it.getStep(i), i, 1)
                    }
                }
                // The first question is shown only when at least one step exists, so a survey with
                // no questions and no final comment shows an empty stepper.
                if (it.getStepCount() > 0) {
                    it.showQuestion(0, false, false)
                }
            }
        } else {
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.fragment_survey_dialog_alert)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.findViewById<View>(R.id.buttonLeave).setOnClickListener(DialogDismissListener(this, dialog))
            dialog.show()
        }
    }

    /**
     * Header for survey types with no group: survey and faculty names, a general-survey icon, and
     * no course id or lecturer section.
     */
    private fun showCourseHeader(model: SurveyModel) {
        binding.textViewCourseName.text = model.name.localize()
        binding.layoutCourseId.visibility = View.GONE
        binding.textViewClasstype.text = model.facultyName.localize()
        binding.viewSeparator3.visibility = View.GONE
        binding.textViewLecturersText.visibility = View.GONE
        binding.layoutLecturersContainer.visibility = View.GONE
        setSurveyTypeIcon(false)
        binding.layoutCourseName.requestFocus()
        binding.layoutCourseName.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
    }

    // true for a group survey, false for a general one
    private fun setSurveyTypeIcon(isGroupSurvey: Boolean) {
        if (isGroupSurvey) {
            binding.imageViewSurveyType.setImageResource(R.drawable.ic_group_grey600_48dp)
            binding.imageViewSurveyType.contentDescription = getString(R.string.fragment_survey_type_group_access)
        } else {
            binding.imageViewSurveyType.setImageResource(R.drawable.ic_message_alert_grey600_24dp)
            binding.imageViewSurveyType.contentDescription = getString(R.string.fragment_survey_type_general_access)
        }
    }

    override fun onCancelSurvey() {
        showLeaveDialog()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (view.id == R.id.surveyAnswerText) {
            val action = event.actionMasked
            if (action == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            } else {
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutUser -> {
                val id = v.tag as String
                if (id.isNotEmpty()) {
                    val newFragment: Fragment = UserDisplayFragment()
                    val arguments = Bundle()
                    arguments.putString("USER_ID", id)
                    newFragment.arguments = arguments
                    addFragment(newFragment, parentFragmentManager)
                }
            }
            R.id.imageButtonUserMail -> {
                // The tag is the Lecturer object set on the mail button during rendering; a null
                // tag does nothing.
                val lecturer = v.tag as Lecturer?
                lecturer?.let {
                    sendEmailToUser(requireContext(), parentFragmentManager, it)
                }
            }
        }
    }

    override fun onSendSurvey(steps: List<SurveyStep>) {
        if (!isEditable) return
        // Sending needs at least one answered step that is not a comment step; a comment alone is
        // rejected with the error snackbar.
        val stepsWithoutComment = steps.filter { it !is CommentStep }
        val flag = stepsWithoutComment.any { it.isAnswered() }
        val commentSteps = steps.filterIsInstance<CommentStep>()
        // Only the first comment step that has a non-null answer is checked.
        val commentStep = commentSteps.mapNotNull { it.answer }.firstOrNull()
        if (steps.isNotEmpty() && flag) {
            commentStep?.let { step ->
                for (i in 0 until step.codePointCount(0, step.length)) {
                    val char = buildString { appendCodePoint(step.codePointAt(i)) }
                    if (char.toByteArray(charset = Charsets.UTF_8).size > 3) {
                        showSnackbar(binding.root, getString(R.string.fragment_survey_invalid_char, char))
                        return
                    }
                }
            }
            // Cleared before the sender is launched, so a second tap while the request is running
            // returns at the check above.
            isEditable = false
            GlobalScope.launch(Dispatchers.Main) { SurveyAnswerSender(this@SurveyFragment, steps).send() }
        } else {
            showSnackbarRes(binding.root, R.string.fragment_survey_error_message)
        }
    }

    companion object {

        /**
         * Locks every step: radio buttons stop taking clicks and text fields stop taking focus. It
         * expects the first child of each step's questionContentLayout to be a RadioGroup or an
         * EditText.
         */
        fun onSendClick(fragment: SurveyFragment) {
            fragment.binding.surveyStepperLayout.let {
                for (i in 0 until it.getStepCount()) {
                    if (it.getStep(i) is ChoiceStep) {
                        val radioGroup = it.getStepView(i).questionContentLayout.getChildAt(0) as RadioGroup?
                        radioGroup?.let {
                            for (j in 0 until it.childCount) {
                                val radioButton = it.getChildAt(j)
                                radioButton.isClickable = false
                            }
                        }
                    } else if (it.getStep(i) is TextStep) {
                        val editText = it.getStepView(i).questionContentLayout.getChildAt(0) as EditText?
                        editText?.isFocusable = false
                    }
                }
            }
            fragment.isEditable = false
            showSnackbar(fragment.binding.root, fragment.requireContext().getString(R.string.fragment_survey_sent), Snackbar.LENGTH_SHORT)

            // drop the sent survey from the cached surveys and from the dashboard
            val surveysKey = SurveysModuleModel.className
            // The cached survey list is written back only when it was present and has had surveyId
            // removed.
            val surveys = CacheStore.readObject<Any>(surveysKey) as SurveysModuleModel?
            surveys?.remove(fragment.surveyId)
            if (surveys != null) {
                CacheStore.writeObject(surveysKey, surveys)
            }
            val dashboardKey = DashboardModel.TAG
            val dashboard = CacheStore.readObject<Any>(dashboardKey) as DashboardModel?
            dashboard?.surveys?.removeAll(SurveyIdMatcher(fragment.surveyId))
            CacheStore.writeObject(dashboardKey, dashboard)

            // The view models are refreshed through runOrNull before the fragment is popped.
            runOrNull(RefreshViewModelsAction(fragment))
            popBackStackSafely(fragment)
        }
    }
}
