/*
 * Renders a survey as a vertical stepper in which each step has a header block, a question row and
 * a collapsible content block. Callers load steps with addStepsAndReset, then call addStep for
 * each step in order, so that stepViews and steps share indices. They must also set
 * surveyStepperListener and scrollView before the user interacts. showQuestion collapses the open
 * step, marks it as answered or inactive, expands the chosen step and records it in currentStep.
 * onClick routes title, Continue and Cancel clicks, text watchers write answers into the step
 * objects, and the last step's button passes the whole step list to the listener.
 */
package pl.edu.velvaro.mobilny.surveys.views

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import app.calendar.resolveColorAttribute
import app.surveys.model.ChoiceStep
import app.surveys.model.CommentStep
import app.surveys.model.SurveyStep
import app.surveys.model.SurveyStepsListener
import app.surveys.model.TextStep
import app.ui.ViewAnimations
import helpers.AnimationHelper
import app.ui.fromHtml
import surveys.ui.SingleChoiceListener

import pl.edu.pw.mobilny.R

/**
 * The layout is its own View.OnClickListener, so one instance handles title, Continue and Cancel
 * clicks for every step and tells them apart by view id.
 */
class SurveyStepperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0), View.OnClickListener {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Must be assigned before any text answer is edited or Cancel or Send is tapped, or reading
     * this lateinit property throws.
     */
    lateinit var surveyStepperListener: SurveyStepsListener
    /**
     * Must be set before showQuestion scrolls, because scrollToView and the delayed scroll
     * dereference it with !!.
     */
    var scrollView: NestedScrollView? = null
    private val steps: MutableList<SurveyStep> = mutableListOf()
    /**
     * Entry i holds the views that addStep built for steps[i], so addStep must be called in step
     * order.
     */
    private val stepViews: MutableList<StepViews> = mutableListOf()
    /**
     * Index of the expanded step; -1 means none is open, so the first showQuestion skips the
     * collapse branch.
     */
    private var currentStep: Int = -1

    /**
     * Drops all steps and their views, so the survey can be rendered again from scratch.
     */
    fun clearSteps() {
        removeAllViews()
        steps.clear()
        stepViews.clear()
        // Resetting to -1 keeps the next showQuestion from indexing into the emptied stepViews
        // list.
        currentStep = -1
    }

    /**
     * Replaces the steps with the given ones; their views are added with addStep afterwards, in
     * order.
     */
    fun addStepsAndReset(newSteps: List<SurveyStep>) {
        clearSteps()
        // Until addStep has run for each step, steps is longer than stepViews, and showQuestion
        // would index past stepViews.
        steps.addAll(newSteps)
    }

    fun getStepCount(): Int = steps.size

    fun getStep(index: Int): SurveyStep = steps[index]

    fun getStepView(index: Int): StepViews = stepViews[index]

    /**
     * Example: with currentStep 1 and stepNumber 2, step 1 collapses and is scrolled to because 1
     * < 2. Step 2 then expands, the view scrolls to it after 600 ms, and currentStep becomes 2.
     */
    fun showQuestion(stepNumber: Int, sendAccessibilityEvent: Boolean, scrollToQuestion: Boolean) {
        // Continue on the final step asks for index steps.size, so this returns without changing
        // anything.
        if (stepNumber == currentStep || stepNumber >= steps.size) {
            //Question already opened or index out of scope
            return
        }
        if (currentStep >= 0) {
            //Hide currently displayed question and collapse header
            val currentStepViews = stepViews[currentStep]
            // An answered step swaps its number for the circle image, while an unanswered one goes
            // back to the inactive hint colour with its number showing.
            if (steps[currentStep].isAnswered()) {
                currentStepViews.stepNumberView.visibility = View.INVISIBLE
                currentStepViews.stepCircleImage.visibility = View.VISIBLE
                currentStepViews.titleView.contentDescription = context.getString(R.string.fragment_survey_step_description_answered,
                        currentStep + 1, currentStepViews.titleView.text)
            } else {
                currentStepViews.setStepActive(false)
                currentStepViews.titleView.contentDescription = context.getString(R.string.fragment_survey_step_description,
                        currentStep + 1, context.getString(R.string.fragment_survey_question_collapsed), currentStepViews.titleView.text)
            }
            with(currentStepViews) {
                // Content and headers both shrink from their measured height to 0 over
                // DEFAULT_ANIMATION_DURATION.
                val contentAnimation: Animation = AnimationHelper.createHeightAnimation(questionContentLayout, questionContentLayout.measuredHeight, 0, null)
                contentAnimation.duration = DEFAULT_ANIMATION_DURATION
                questionContentLayout.startAnimation(contentAnimation)
                val headersAnimation: Animation = AnimationHelper.createHeightAnimation(headersLayout, headersLayout.measuredHeight, 0, null)
                headersAnimation.duration = DEFAULT_ANIMATION_DURATION
                headersLayout.startAnimation(headersAnimation)
                // The old step is scrolled to only when moving forward, so the view stays on its
                // top while its content collapses.
                if (currentStep < stepNumber) {
                    scrollToView(currentStepViews)
                }
            }
        }
        //Show new question, update header and scroll if requested
        stepViews[stepNumber].let {
            it.setStepActive(true)
            // A bold title marks the step that is open.
            it.titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)

            //Setup view animations and scroll to view on completion
            ViewAnimations.expandView(it.questionContentLayout, it.questionView, DEFAULT_ANIMATION_DURATION.toInt())
            ViewAnimations.expandView(it.headersLayout, it.questionView, DEFAULT_ANIMATION_DURATION.toInt())
            if (scrollToQuestion) {
                // The scroll waits the length of the animation so that the hit rect reflects the
                // expanded layout.
                scrollView!!.postDelayed({ scrollToView(it) }, DEFAULT_ANIMATION_DURATION)
            }
            it.titleView.contentDescription = context.getString(R.string.fragment_survey_step_description,
                    stepNumber + 1, context.getString(R.string.fragment_survey_question_expanded), it.titleView.text)
            if (sendAccessibilityEvent) {
                // A focus event on the number circle lets accessibility services announce the
                // newly opened step; title taps pass false and skip it.
                it.stepNumberView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
            // This is assigned last so that the collapse branch above still refers to the
            // previously open step.
            currentStep = stepNumber
        }
    }

    /**
     * Adds this layout's hit rect, in its parent's coordinates, to the question row's hit rect
     * within this layout. For example, a layout top of 40 and a row top of 300 scrolls to y 340.
     */
    fun scrollToView(currStepViews: StepViews) {
        //Scrolls so that the question number is at the top of scrollview
        val scrollBounds = Rect()
        val viewBounds = Rect()
        getHitRect(scrollBounds)
        currStepViews.questionView.getHitRect(viewBounds)
        scrollView!!.smoothScrollTo(scrollBounds.left + viewBounds.left, scrollBounds.top + viewBounds.top)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.textViewTitle -> {
                // The title's tag holds the zero-based step number set in addStep.
                showQuestion(v.tag as Int, false, true)
            }
            R.id.buttonContinue -> {
                // Opens the next step and announces it for accessibility.
                showQuestion(currentStep + 1, true, true)
            }
            R.id.buttonCancel -> {
                surveyStepperListener.onCancelSurvey()
            }
        }
    }

    /**
     * Inflates an EditText and puts it at index 0 of the step content, ahead of the views already
     * there.
     */
    fun addTextInput(step: SurveyStep, questionContentView: View) {
        val questionContentLayout: LinearLayout = questionContentView.findViewById(R.id.layoutStepContent)
        val stepView: EditText = inflater.inflate(R.layout.fragment_survey_edit_text, questionContentLayout, false) as EditText
        // Hides the soft keyboard for the field's window whenever its focus changes.
        stepView.onFocusChangeListener = OnFocusChangeListener { v, _ ->
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
        }
        stepView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Runs before every edit, so the listener is told about each change, not only the
                // first one.
                surveyStepperListener.onAnswerEdited()
            }

            // Stores the full text as the step's answer after each change; a ChoiceStep never gets
            // a text input, so its branch does nothing.
            override fun afterTextChanged(s: Editable) {
                when (step) {
                    is TextStep -> {
                        step.answer = s.toString()
                    }
                    is CommentStep -> {
                        step.answer = s.toString()
                    }
                    is ChoiceStep -> {}
                }
            }
        })
        questionContentLayout.addView(stepView, 0)
    }

    /**
     * stepNumber is the zero-based index used for the title tag and shown as stepNumber + 1.
     * stepPosition picks the decoration: 0 or 3 hides the header line, and 2 or 3 turns Continue
     * into Send. A one-step survey passed position 3 therefore gets no lines and a Send button.
     */
    fun addStep(step: SurveyStep, stepNumber: Int, stepPosition: Int) {
        val questionView: View = inflater.inflate(R.layout.fragment_survey_question, this, false)
        val questionContentView: View = inflater.inflate(R.layout.fragment_survey_question_content, this, false)
        val headersView: View = inflater.inflate(R.layout.fragment_survey_question_headers, this, false)
        val stepViews = StepViews(questionView, questionContentView, headersView)
        val continueButton: Button = questionContentView.findViewById(R.id.buttonContinue)

        // Each header string is parsed as HTML into its own full-width TextView, with its size set
        // in pixels from a dimension resource.
        for (html in step.headers) {
            TextView(context).let {
                it.text = fromHtml(html)
                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.setTextColor(resolveColorAttribute(context, R.attr.textColor))
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp14))
                stepViews.headersLayout.addView(it)
            }
        }
        if (stepPosition == 0 || stepPosition == 3) {
            headersView.findViewById<View>(R.id.viewStepLine).visibility = View.INVISIBLE
        }
        // The plain-text form of the HTML title goes into the content description, so it carries
        // no markup.
        val stepTitle = fromHtml(step.title).toString()
        stepViews.stepNumberView.text = (stepNumber + 1).toString()
        stepViews.titleView.contentDescription = context.getString(R.string.fragment_survey_step_description,
                stepNumber + 1, context.getString(R.string.fragment_survey_question_collapsed), stepTitle)
        stepViews.titleView.text = fromHtml(step.title)
        stepViews.titleView.setOnClickListener(this)
        stepViews.titleView.tag = stepNumber

        // A new step starts inactive, with a hint-coloured circle and its number visible.
        stepViews.setStepActive(false)

        when (step) {
            is ChoiceStep -> {
                //Add a radio group and radio buttons to the layout
                val questionContentLayout = questionContentView.findViewById<LinearLayout>(R.id.layoutStepContent)
                RadioGroup(context).also { radioButtons ->
                    with(radioButtons) {
                        setPadding(0, resources.getDimensionPixelOffset(R.dimen.dp8), 0, resources.getDimensionPixelOffset(R.dimen.dp20))
                        orientation = VERTICAL
                        // The step is stored as the group's tag, and each option's key is stored
                        // as its button's tag.
                        tag = step
                        setOnCheckedChangeListener(SingleChoiceListener)
                    }
                    //Add default choice
                    inflater.inflate(R.layout.fragment_survey_radio_button, radioButtons, false).let {
                        it as RadioButton
                        it.text = context.getString(R.string.fragment_survey_no_answer)
                        // Each radio button needs its own id so that RadioGroup can track which
                        // one is checked.
                        it.id = generateViewId()
                        radioButtons.addView(it)
                        // Toggling after the button is added checks the no-answer choice. The
                        // group's listener is already set, so it is notified of this first check
                        // too.
                        it.toggle()
                    }

                    for (option in step.answers) {
                        inflater.inflate(R.layout.fragment_survey_radio_button, radioButtons, false).let {
                            it as RadioButton
                            // An empty option value leaves the button with whatever text the
                            // inflated layout gives it.
                            if (option.value.isNotEmpty()) {
                                it.text = fromHtml(option.value)
                            }
                            it.id = generateViewId()
                            it.tag = option.key
                            radioButtons.addView(it)
                        }
                    }
                    questionContentLayout.addView(radioButtons, 0)
                }
            }
            is TextStep -> {
                addTextInput(step, questionContentView)
            }
            is CommentStep -> {
                addTextInput(step, questionContentView)
            }
        }

        // If this is the last question, change Continue button text and on click behavior.
        if (stepPosition != 2 && stepPosition != 3) {
            continueButton.setOnClickListener(this)
        } else {
            // The last step hides the connector line below its content.
            questionContentView.findViewById<View>(R.id.viewStepLine).visibility = View.INVISIBLE
            continueButton.setText(R.string.fragment_survey_send)
            continueButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val listener  = this@SurveyStepperLayout.surveyStepperListener
                    // The whole mutable step list is passed, with the answers the text watchers
                    // wrote into it.
                    val steps = this@SurveyStepperLayout.steps

                    listener.onSendSurvey(steps)
                }
            })
        }
        questionContentView.findViewById<Button>(R.id.buttonCancel).setOnClickListener(this)
        // Content starts hidden until showQuestion expands it.
        questionContentView.findViewById<View>(R.id.layoutStepContent).visibility = View.GONE

        // Each step adds three children in this order: headers, question row, content.
        addView(headersView)
        addView(questionView)
        addView(questionContentView)
        this.stepViews.add(stepViews)
    }

    /**
     * Looks up each step's subviews once. The constructor's questionContentLayout and
     * headersLayout parameters are the inflated root views, while the properties of the same names
     * are the inner layouts found inside them.
     */
    inner class StepViews(questionView: View, questionContentLayout: View, headersLayout: View) {

        val questionView = questionView
        val stepNumberView : TextView = questionView.findViewById(R.id.textViewStepCircle)
        val stepCircleImage : ImageView = questionView.findViewById(R.id.imageViewStepCircle)
        val titleView : TextView = questionView.findViewById(R.id.textViewTitle)

        val questionContentLayout : LinearLayout = questionContentLayout.findViewById(R.id.layoutStepContent)
        /**
         * The number view's background must be a GradientDrawable, or this cast throws when the
         * step is built.
         */
        private val circleBackground : GradientDrawable = stepNumberView.background as GradientDrawable

        val headersLayout : LinearLayout = headersLayout.findViewById(R.id.layoutHeaders)

        /**
         * This also shows the number and hides the circle image for both values, so reopening an
         * answered step replaces its image with the number.
         */
        fun setStepActive(active: Boolean) {
            circleBackground.setColor(resolveColorAttribute(context, if (active) R.attr.blueAccent else R.attr.textColorHint))
            stepCircleImage.visibility = View.INVISIBLE
            stepNumberView.visibility = View.VISIBLE
        }

    }

    companion object {
        @JvmStatic
        val startIndex = 0

        /**
         * Used in milliseconds both as the animation length and as the scroll delay.
         */
        private const val DEFAULT_ANIMATION_DURATION = 600L
    }

}
