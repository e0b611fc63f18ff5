/*
 * Renders one exam report as an expandable card: the layout is inflated, header and grade details
 * are bound, and a tap animates a details panel open or shut. bindReport sorts the report's
 * sessions by number. It shows the last graded session as the final grade and earlier ones as a
 * row of badges, then wires both containers to toggleDetails. Expanding measures the hidden panel,
 * grows it to that height and then loads the distribution chart. The chart data is fetched only
 * when the report has none yet and is stored back on the report. Every toggle also rotates the
 * expand arrow.
 */
package app.grades.card

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.calendar.toDisplayText
import app.calendar.setOnClickWithContext
import app.course.tests.folder.LoadState
import app.ui.ExpandAnimation
import app.ui.runSuspendCatching
import helpers.AnimationHelper
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Grade
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Session
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import pl.edu.velvaro.mobilny.usosapi.getExam

class GradeExpandableCard(context: Context, attrs: AttributeSet?) : LinearLayout(context) {
    /**
     * Property initializers and init blocks run in declaration order, so the layout must be
     * inflated here before the findViewById fields below can find their views.
     */
    init {
        LayoutInflater.from(context).inflate(
            R.layout.fragment_grade_item_expandable_card,
            this
        )
    }

    val classType: TextView = findViewById(R.id.tvClassType)
    val finalGrade: TextView = findViewById(R.id.textViewFinalGrade)
    val protocolName: TextView = findViewById(R.id.protocolName)
    val countsIntoAverage: TextView = findViewById(R.id.tvCountIntoAverage)

    /**
     * Each Group toggles the visibility of several referenced views at once, and bindReport shows
     * a group only when the matching data is present.
     */
    val modifiedGroup: Group = findViewById(R.id.modifiedGroup)
    val modificationDate: TextView = findViewById(R.id.tvLatestGradeModification)
    val acquisitionDate: TextView = findViewById(R.id.tvLatestGradeAcquisition)
    val graderGroup: Group = findViewById(R.id.graderGroup)
    val grader: TextView = findViewById(R.id.tvLatestGradeGrader)
    val commentGroup: Group = findViewById(R.id.commentGroup)
    val comment: TextView = findViewById(R.id.tvLatestGradeComment)

    val expandButton: ImageView = findViewById(R.id.btnShowGradeMoreInfo)

    init {
        // Not used further; the lookup fails early if the header is missing
        val headerGradeContainer: LinearLayout = findViewById(R.id.headerGradeContainer)
    }

    val gradeContentContainer: LinearLayout = findViewById(R.id.gradeContentContainer)
    val previousGradesContainer: LinearLayout = findViewById(R.id.previousGradesContainer)
    val gradeContainer: LinearLayout = findViewById(R.id.gradeContainer)
    val averageGroup: Group = findViewById(R.id.avgGroup)
    val gradesChart: AsyncGradesChartView = findViewById(R.id.gradesChart)
    val acquiredGroup: Group = findViewById(R.id.acquiredGroup)

    /**
     * The card starts collapsed, so the button is described as "expand"; toggleDetails swaps this
     * text on each toggle.
     */
    init {
        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
    }

    /**
     * Appends one badge per earlier grade in list order, which is ascending session number. An
     * empty list adds nothing and leaves the container's visibility untouched.
     */
    private fun setPreviousGrades(previousGrades: List<Grade>) {
        for (grade in previousGrades) {
            this.previousGradesContainer.visibility = VISIBLE
            val textView = TextView(context)
            val padding = resources.getDimensionPixelSize(R.dimen.dp6)

            val textViewParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
            textViewParams.leftMargin = resources.getDimension(R.dimen.dp8).toInt()
            textView.minWidth = resources.getDimension(R.dimen.dp36).toInt()
            textView.layoutParams = textViewParams

            textView.setPadding(padding, padding, padding, padding)
            textView.setTextColor(Color.WHITE)
            // getDimension already returns pixels, so the size is applied in raw pixels rather
            // than being scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp14))
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.gravity = Gravity.CENTER
            textView.text = grade.valueSymbol

            textView.setGradeBackground(grade.isPassed)

            this.previousGradesContainer.addView(textView)
        }
    }

    /**
     * Declared inside the card so it can reach the card's context. A failing grade gets the
     * rectangle background, and a passing grade gets the circle.
     */
    fun View.setGradeBackground(passes: Boolean) {
        val backId =
            if (!passes) {
                R.drawable.fragment_grades_grade_rectangle_fail
            } else {
                R.drawable.fragment_grades_grade_circle
            }
        this.background = this@GradeExpandableCard.context.getDrawable(backId)
    }

    /**
     * The group is the first one whose courseUnitId equals the report's course unit id. With no
     * course unit or no match, the classType text is left unchanged.
     */
    fun bindReport(report: ExamReport, groups: List<pl.edu.velvaro.mobilny.UsosApiModels.groups.Group>) {
        val group =
            report.courseUnit?.id?.let { courseUnitId ->
                groups.firstOrNull { group ->
                    group.courseUnitId == report.courseUnit?.id
                }
            }

        group?.let {
            classType.text = toDisplayText(it.classType)
        }

        protocolName.text = toDisplayText(report.typeDescription)
        // These defaults hold when no session has a grade symbol, giving a dash and a "no grade"
        // description.
        finalGrade.text = "—"
        finalGrade.contentDescription = context.getString(R.string.fragment_grades_no_grade_access)
        val sessions: List<Session>? =
            report.sessionsList?.sortedWith(SessionNumberComparator())
        // Sessions without a grade or without a symbol are dropped. For example, session 1 graded
        // 2.0, session 2 ungraded and session 3 graded 3.0 give a final grade of 3.0 with previous
        // grades [2.0]. A null session list gives an empty list.
        val grades: List<Grade> =
            sessions?.mapNotNull { it.grade }?.filter { it.valueSymbol != null } ?: emptyList()
        val validEntries: Grade? = grades.lastOrNull()
        val previousGrades: List<Grade> = grades.dropLast(1)

        setPreviousGrades(previousGrades)

        if (validEntries != null) {
            val grade = validEntries.valueSymbol ?: "–"

            finalGrade.text = grade
            finalGrade.contentDescription = context.getString(R.string.fragment_grades_grade_access, grade)

            averageGroup.visibility = View.VISIBLE

            // Only the exact value "T" shows "yes"; null or any other value shows "no".
            countsIntoAverage.text = when (validEntries.countsIntoAverage) {
                "T" -> context.getString(R.string.yes)
                else -> context.getString(R.string.no)
            }

            finalGrade.setGradeBackground(validEntries.isPassed)

            // The length checks keep substring(0, 16) within bounds. A value of exactly 16
            // characters shows an acquisition date but not a modification date, because the first
            // check needs more than 16.
            val dateModified = validEntries.dateModified ?: ""
            if (dateModified.length > 16) {
                modifiedGroup.visibility = View.VISIBLE
                modificationDate.text = dateModified.substring(0, 16)
            }
            val acquired = validEntries.dateAcquisition ?: ""
            if (acquired.length >= 16) {
                acquiredGroup.visibility = View.VISIBLE
                acquisitionDate.text = acquired.substring(0, 16)
            }
            // Joins the first and last name with a space and skips null parts. With no author the
            // group is hidden.
            validEntries.modificationAuthor?.let {
                graderGroup.visibility = View.VISIBLE
                grader.text = TextUtils.join(" ", listOfNotNull(it.firstName, it.lastName))
            } ?: run { graderGroup.visibility = View.GONE }

            validEntries.comment?.let {
                commentGroup.visibility = View.VISIBLE
                comment.text = it
            } ?: run { commentGroup.visibility = View.GONE }
        }

        // A click on either the header container or the content container toggles the same
        // report's details.
        for (container in listOf(gradeContainer, gradeContentContainer)) {
            container.setOnClickWithContext {
                toggleDetails(report)
            }
        }
    }

    /**
     * The chart shows LOADING first. If the report has no distribution yet, one is requested, and
     * a null result leaves the report unchanged. Missing grade symbols become empty labels. The
     * chart ends in SHOW only for a non-empty distribution, and in HIDDEN otherwise.
     */
    suspend fun loadGradesChart(report: ExamReport) {
        gradesChart.setState(LoadState.LOADING)
        if (report.gradesDistribution == null) {
            val await = runSuspendCatching {
                getExam(report.id!!, listOf("grades_distribution"))
            }
            await?.gradesDistribution?.let { report.gradesDistribution = it }
        }
        val gradesDistribution = report.gradesDistribution
        gradesChart.gradesChart.showDistribution(gradesDistribution?.map { Pair(it.gradeSymbol ?: "", it.percentage) }?: listOf(), true)
        gradesChart.setState(
            if (gradesDistribution != null && gradesDistribution.isNotEmpty()) {
                LoadState.SHOW
            } else {
                LoadState.HIDDEN
            }
        )
    }

    /**
     * The direction comes from the panel's visibility: GONE means collapsed, so expand; any other
     * state collapses.
     */
    suspend fun toggleDetails(report: ExamReport) {
        if (gradeContentContainer.visibility == View.GONE) {
            // Measures at the card's exact current width with unbounded height to learn the
            // panel's full height while it is still hidden.
            gradeContentContainer.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.UNSPECIFIED
            )
            val targetHeight = gradeContentContainer.measuredHeight
            // The panel starts at 1 px, matching the start value given to ExpandAnimation, and is
            // made visible only after that height is set.
            gradeContentContainer.layoutParams.height = 1
            gradeContentContainer.visibility = View.VISIBLE
            ExpandAnimation(
                gradeContentContainer,
                1,
                targetHeight
            ).apply {
                setAnimationListener(null)
                duration = 300
                gradeContentContainer.startAnimation(this)
            }
            expandButton.contentDescription = context.getString(R.string.accessibility_hide)
            // startAnimation only schedules the animation, so the panel begins opening without
            // waiting for the chart data.
            runSuspendCatching { loadGradesChart(report) }
        } else {
            // Collapses from the panel's last measured height down to 0.
            AnimationHelper.createHeightAnimation(
                gradeContentContainer,
                gradeContentContainer.measuredHeight,
                0,
                null
            ).apply {
                duration = 300
                gradeContentContainer.startAnimation(this)
            }
            expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        }

        val button = expandButton
        // Rotates the arrow 180 degrees about its centre on every toggle, whether expanding or
        // collapsing.
        RotateAnimation(
            0f, 180f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            AnimationHelper.prepareAnimation(this, null, button)
            duration = 300
            button.startAnimation(this)
        }
    }
}
