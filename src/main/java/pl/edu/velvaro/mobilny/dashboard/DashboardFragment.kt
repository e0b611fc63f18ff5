/*
 * Renders the home dashboard from a DashboardModel. renderModel fills each section card (user
 * header, diploma reports to sign, latest grades, surveys, lecturer protocols, timetable,
 * payments, news), emptying the card's container before adding new item views. Item views store
 * ids or objects in view tags, and onClick reads those tags back to open a course, a group, a
 * calendar insert, a map or an email. Swiping a grade reaches onActionClicked, which passes the
 * position to the view model as MarkGradeSeenAction. While the fragment is resumed, a local
 * "NEW_GRADE" broadcast makes the view model clear its cache and reload.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar.localizedText
import app.calendar.localizedValue
import app.calendar.openCalendarInsert
import app.calendar.openMapLocation
import app.calendar.parseDateMillis
import app.calendar.resolveColorAttribute
import app.calendar.setOnClickWithContext
import app.dashboard.nav.MarkGradeSeenAction
import app.dashboard.nav.NewGradesAdapter
import app.dashboard.nav.OpenArticleAction
import app.dashboard.nav.OpenArticlesAction
import app.dashboard.nav.OpenGradesAction
import app.dashboard.nav.OpenPaymentsAction
import app.dashboard.nav.OpenProtocolsAction
import app.dashboard.nav.OpenSurveysAction
import app.dashboard.nav.OpenTimetableAction
import app.dashboard.nav.SwipeBackgroundDecoration
import app.dashboard.nav.SwipeRevealCallback
import app.dashboard.model.DashboardModel
import app.dashboard.model.LatestGrade
import app.dashboard.views.PaymentsDashboardView
import app.dashboard.views.SurveyListItemView
import app.dashboard.views.SurveyOpenCoroutine
import app.mobile.client.core.databinding.DashboardNewGradeListBinding
import app.mobile.client.core.databinding.FragmentDashboardBinding
import app.grade.edit.ExamSessionPicker
import app.grade.edit.ProtocolListItemView
import app.usos.models.Lecturer
import app.usos.models.LocalizedName
import app.ui.articles.ArticleSmallItemView
import app.survey.model.SurveyModel
import app.theses.sign.ui.ExamReportClickListener
import app.theses.sign.ui.ExamReportItemView
import app.model.timetable.ActivityModel
import app.timetable.page.TimetablePageView
import app.ui.addToBackstackWithHistory
import app.ui.fromHtml
import app.ui.runOrNull
import app.ui.sendEmailToUser
import com.squareup.picasso.Picasso
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.search.SearchFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own View.OnClickListener, and renderModel passes it to the timetable view. It is
 * also the swipe action listener for the grades list, so clicks and swipes from child views come
 * back to this class.
 */
class DashboardFragment : UsosFragment<DashboardModel, DashboardViewModel>(DashboardViewModel::class),
    View.OnClickListener, SwipeRevealCallback.ActionListener {
    /**
     * Values are stored under the R.id.course_category tag; in onClick only TIMETABLE, GRADES and
     * GROUPS lead anywhere, and any other value does nothing.
     */
    enum class Category { GRADES, SURVEYS, TIMETABLE, GROUPS, NEWS, }

    /**
     * Assigned in createMainView, so renderModel must not run before the main view has been
     * created.
     */
    lateinit var binding: FragmentDashboardBinding

    /**
     * Reads the course and term ids from the view's tags and returns without navigating if either
     * is null or empty.
     */
    fun openCourse(v: View) {
        val courseId = v.getTag(R.id.course_id) as String?
        val courseTermId = v.getTag(R.id.term_id) as String?
        if (courseId.isNullOrEmpty() || courseTermId.isNullOrEmpty()) return
        CourseFragment().also {
            it.arguments = bundleOf("COURSE_ID" to courseId, "TERM_ID" to courseTermId)
        }.addToBackstackWithHistory(parentFragmentManager)
    }
    /**
     * Unlike openCourse, this uses isNullOrBlank, so tags made only of whitespace are also
     * rejected.
     */
    fun openGroup(v: View) {
        val courseId = v.getTag(R.id.course_unit_id) as String?
        val groupNumber = v.getTag(R.id.group_number) as String?
        if (courseId.isNullOrBlank() || groupNumber.isNullOrBlank()) return
        GroupFragment().also { it.arguments = bundleOf("COURSE_UNIT_ID" to courseId, "GROUP_NUMBER" to groupNumber) }.addToBackstackWithHistory(
            parentFragmentManager)
    }

    /**
     * The listeners are installed again on every menu preparation, replacing the ones set before.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        // With no width limit, the expanded search field can fill the whole toolbar.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.isIconified = true
        // Collapsing the item on close fires onMenuItemActionCollapse below, which resets the
        // action bar colour.
        searchView.setOnCloseListener { searchItem.collapseActionView() }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // A blank query is consumed (returns true) but opens nothing.
                if (query.isBlank()) return true
                SearchFragment().also {
                    it.arguments = bundleOf("FILTER_TEXT" to query)
                }.addToBackstackWithHistory(parentFragmentManager)
                searchView.clearFocus()
                return true
            }
            // Returning false leaves text changes to the SearchView's default handling; there is
            // no live filtering.
            override fun onQueryTextChange(s: String): Boolean = false
        })
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // On collapse the action bar goes back to transparent, undoing the tint applied on
                // expand.
                setActionBarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // While expanded, the action bar is tinted with the theme's colorPrimaryDark, and
                // the view is de-iconified so the text field opens at once.
                setActionBarColor(resolveColorAttribute(requireContext(), R.attr.colorPrimaryDark))
                val searchView = item.actionView as SearchView
                searchView.isIconified = false
                return true
            }
        })
    }
    override val toolbarTitleRes: Int = R.string.fragment_dashboard_title
    override val navItemId: Int = R.id.nav_home
    override val isSearchVisible: Boolean = true

    /**
     * Any broadcast it receives discards cached data and reloads the whole dashboard, not just the
     * grades.
     */
    private val newGradeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.clearCacheAndReload()
        }
    }
    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so reloads happen only while the fragment
        // is in the resumed state.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(newGradeReceiver, IntentFilter("NEW_GRADE"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(newGradeReceiver)
    }

    /**
     * position is the one reported by SwipeRevealCallback for the swiped grade row; the view model
     * applies MarkGradeSeenAction to it.
     */
    override fun onActionClicked(position: Int) {
        viewModel.updateModel(block = MarkGradeSeenAction(position))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCourseInfo -> {
                openCourse(v)
            }
            R.id.courseNameContainer -> {
                // The category tag picks the target: timetable and grade rows open the course,
                // group rows open the group, and a missing or other tag does nothing.
                when (v.getTag(R.id.course_category)) {
                    Category.TIMETABLE, Category.GRADES -> {
                        openCourse(v)
                    }
                    Category.GROUPS -> {
                        openGroup(v)
                    }
                }
            }
            R.id.layoutGroup -> {
                openGroup(v)
            }
            R.id.layoutCourseNameAndType -> {
                openCourse(v)
            }
            R.id.imageButtonCalendar -> {
                // The calendar button carries the ActivityModel itself as its tag; with no tag
                // nothing happens.
                val item = v.tag as ActivityModel?
                item ?: return
                // Builds the event title as "course name - class type", for example "Algebra -
                // Lecture", and the location as "building - room".
                val title = "${item.course?.name.localizedText()} - ${item.course?.classtype.localizedText()}"
                val location = "${item.activityLocation?.name.localizedText()} - ${item.activityLocation?.roomNumber}"
                openCalendarInsert(
                    title,
                    location,
                    item.startTime.parseDateMillis(0L),
                    item.endTime.parseDateMillis(0L),
                    requireContext()
                )
            }
            R.id.imageButtonLocation -> {
                val lat = v.getTag(R.id.latitude) as Float
                val long = v.getTag(R.id.longitude) as Float
                val title = v.getTag(R.id.text) as String
                // The map opens only when both coordinates are non-zero; a latitude of 52.2 with a
                // longitude of 0 opens nothing.
                if (lat != 0f && long != 0f)
                    openMapLocation(lat, long, title, requireContext())
            }
            R.id.imageButtonUserMail -> {
                // The mail button's tag is the Lecturer to write to; a null tag ends the handler.
                val lecturer = v.tag as Lecturer?
                lecturer ?: return
                sendEmailToUser(requireContext(), parentFragmentManager, lecturer)
            }
        }
    }

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot set to true, so the layout is added to container as well as
        // being returned.
        binding = FragmentDashboardBinding.inflate(inflater, container, true)
        return binding.root
    }

    /**
     * Runs for each new model. Each card either empties its container first or has it emptied
     * before new views are added, so rendering again does not duplicate items.
     */
    override fun renderModel(model: DashboardModel): Unit = with(binding) {
        layoutUser.apply {
            // The value comes from the "hide_my_face" preference and defaults to false when there
            // is no context; when it is true the photo is made INVISIBLE, which keeps its space in
            // the layout.
            avatarLoaded = context?.let {
                PreferenceManager.getDefaultSharedPreferences(it).getBoolean("hide_my_face", false)
            } ?: false
            photoView.visibility = if (avatarLoaded) View.INVISIBLE else View.VISIBLE
            bind(model.user, parentFragmentManager)
        }

        diplomaProtocolsToSign.apply {
            // Only the values of signableDiplomaExamReports are used; the keys are ignored.
            visibility = if (model.signableDiplomaExamReports.isNotEmpty()) View.VISIBLE else View.GONE
            contentContainer.removeAllViews()
            for ((_, report) in model.signableDiplomaExamReports) {
                val view = ExamReportItemView(requireContext())
                view.topTextView.text = report.name.localizedValue()
                // Lists the report's thesis titles one per line; if theses is null the text is
                // empty.
                view.bottomTextView.text = TextUtils.join(
                    "\n",
                    report.theses?.map { it.titles.localizedValue() } ?: emptyList<String>()
                )
                view.setOnClickListener(ExamReportClickListener(report, parentFragmentManager))
                contentContainer.addView(view)
            }
        }

        latestGrades.apply {
            // The card follows the Grades feature flag. Its items stay visible when latestGrades
            // is null and are hidden only for an empty list.
            visibility = if (FeaturesChecker.isEnabled(Feature.Module.Grades, model.user)) View.VISIBLE else View.GONE
            setItemsVisible(model.latestGrades == null || model.latestGrades!!.isNotEmpty())
            moreButton.setOnClickWithContext { OpenGradesAction(this@DashboardFragment)() }
            // keeps only the first grade of each course
            val latestGrades = model.latestGrades?.let {
                // Deduplication works through HashSet.add returning false for a course name it has
                // already seen, so list order decides which grade wins: [A:5, B:4, A:3] becomes
                // [A:5, B:4]. All null course names count as one key.
                HashSet<LocalizedName?>().run {
                    ArrayList<LatestGrade>().apply {
                        for (item in it) {
                            if (this@run.add(item.courseName))
                                add(item)
                        }
                    }
                }
            } ?: emptyList()
            // A new adapter and a new list view are built on every render instead of updating an
            // existing one.
            val adapter = NewGradesAdapter(latestGrades, parentFragmentManager)

            contentContainer.removeAllViews()
            // Inflated without attaching, then added to contentContainer once the swipe handling
            // is set up.
            val latestGradesBinding = DashboardNewGradeListBinding.inflate(layoutInflater, contentContainer, false)
            with(latestGradesBinding.recyclerViewNewGrades) {
                layoutManager = LinearLayoutManager(requireContext())
                this.adapter = adapter
            }
            // One callback does three jobs: its listener forwards swipes to onActionClicked,
            // SwipeBackgroundDecoration draws from it, and ItemTouchHelper uses it to detect
            // swipes.
            val swipeCallback = SwipeRevealCallback(requireContext())
            swipeCallback.listener = this@DashboardFragment
            latestGradesBinding.recyclerViewNewGrades.addItemDecoration(SwipeBackgroundDecoration(swipeCallback))
            ItemTouchHelper(swipeCallback).attachToRecyclerView(latestGradesBinding.recyclerViewNewGrades)
            contentContainer.addView(latestGradesBinding.root)
        }

        latestStudentSurveys.apply {
            // Visibility checks the unfiltered survey list, so the card can appear even when every
            // survey is already filled out and no rows are added.
            visibility = if (
                FeaturesChecker.isEnabled(Feature.Module.Surveys, model.user) && model.surveys.isNotEmpty()
            ) View.VISIBLE else View.GONE
            setItemsVisible(true)
            moreButton.setOnClickWithContext { OpenSurveysAction(this@DashboardFragment)() }
            contentContainer.removeAllViews()

            // Only surveys not yet filled out are listed, and at most the first three of them.
            val list = model.surveys.filter { !it.didIFillOut }
            for (it in list.take(3)) {
                val view = SurveyListItemView(requireContext())
                when (it.surveyType) {
                    SurveyModel.SurveyType.LECTURER -> {
                        // A lecturer survey with no group shows faculty and survey name, the same
                        // as other survey types.
                        if (it.group == null) {
                            view.subtitleView.text = it.facultyName.localizedText()
                            view.titleView.text = it.name.localizedText()
                        } else {
                            val group = it.group!!
                            // The subtitle joins class type, course id and lecturer name, dropping
                            // nulls and empty strings; for example "Lecture, MAT101".
                            view.subtitleView.text = listOfNotNull(
                                group.classType.localizedText(),
                                it.group?.courseId,
                                it.lecturer?.fullName()
                            ).filter { it.isNotEmpty() }.joinToString(", ")
                            // The title is the group's course name only when the group has a
                            // course id; otherwise it is the survey name.
                            if (group.courseId != null) {
                                view.titleView.text = group.courseName.localizedText()
                            } else {
                                view.titleView.text = it.name.localizedText()
                            }
                        }
                    }
                    else -> {
                        view.subtitleView.text = it.facultyName.localizedText()
                        view.titleView.text = it.name.localizedText()
                    }
                }
                // An empty subtitle is removed from the layout (GONE) rather than left as a blank
                // line.
                view.subtitleView.visibility = if (view.subtitleView.text.isEmpty()) View.GONE else  View.VISIBLE
                view.setOnClickWithContext(
                    handler = SurveyOpenCoroutine(it, parentFragmentManager)
                )
                contentContainer.addView(view)
            }
        }

        lecturerProtocols.apply {
            visibility = if (
                FeaturesChecker.isEnabled(Feature.Module.Protocols, model.user) &&
                model.lecturerExamReports.isNotEmpty()
            ) View.VISIBLE else View.GONE
            setItemsVisible(true)
            moreButton.setOnClickWithContext { OpenProtocolsAction(this@DashboardFragment)() }
            contentContainer.removeAllViews()

            // Reports without any exam sessions are skipped, because a click on an item picks one
            // of its sessions.
            val list = model.lecturerExamReports.filter { !it.sessionsList.isNullOrEmpty() }
            for (it in list) {
                val protocolItem = ProtocolListItemView(requireContext())
                // Lookup chain: the course unit id gives a report unit, its classtypeId gives a
                // classtype, and that gives a name; if any step is missing or the name is blank,
                // the generic report label is used.
                val classtypeName = model.classtypes?.get(
                    model.reportUnits?.get(it.courseUnit?.id)
                        ?.classtypeId
                )?.name.localizedValue().takeIf { it.isNotBlank() }
                    ?: protocolItem.context.getString(R.string.fragment_grades_report_general)
                protocolItem.textViewTopText.text = it.courseEdition?.course?.name.localizedValue()
                // Joins course id, term id and class type name with commas, leaving out null
                // parts.
                protocolItem.textViewMiddleText.text = listOfNotNull(
                    it.courseEdition?.course?.id,
                    it.courseEdition?.term?.id,
                    classtypeName
                ).joinToString(", ")
                protocolItem.textViewBottomText.text = it.description.localizedValue()

                protocolItem.textViewMiddleText.visibility =
                    if (protocolItem.textViewMiddleText.text.isBlank()) View.GONE else View.VISIBLE
                protocolItem.textViewBottomText.visibility =
                    if (protocolItem.textViewBottomText.text.isBlank()) View.GONE else View.VISIBLE

                // A click first lets the user pick one of the report's sessions and then opens
                // that session.
                val listener = ExamSessionPicker(protocolItem, it, parentFragmentManager)
                protocolItem.setOnClickWithContext { listener.pickSessionAndOpen() }
                contentContainer.addView(protocolItem)
            }
        }

        val timetableEnabled = FeaturesChecker.isEnabled(Feature.Module.Timetable, model.user)
        val timetableVisibility = if (timetableEnabled)
            View.VISIBLE else View.GONE
        // Both timetable views get the feature visibility here; the assignment below then also
        // hides timetableLayout when there are no activities, so it must come after this one.
        listOf(todayTimetable, timetableLayout).forEach { it.visibility = timetableVisibility }

        todayTimetable.apply {
            // The card's items show only when there are activities today.
            setItemsVisible(model.timetable.isNotEmpty())
            moreButton.setOnClickWithContext { OpenTimetableAction(this@DashboardFragment)() }
        }
        timetableLayout.apply {
            visibility = if (timetableEnabled &&
                model.timetable.isNotEmpty()
            ) View.VISIBLE else View.GONE
            if (model.timetable.isNotEmpty()) {
                // setData is called only for a non-empty timetable, and this fragment is passed as
                // a click listener, so buttons in the timetable rows reach onClick.
                setData(
                    model.timetable,
                    this@DashboardFragment,
                    TimetablePageView.VisibilitySettings(false, true, false, false, true),
                    null
                )
            }
        }

        paymentsSummary.apply {
            // shown only when at least one currency has a non-zero sum
            visibility = if (
                FeaturesChecker.isEnabled(Feature.Module.Payments, model.user) &&
                model.paymentsSum.isNotEmpty() &&
                model.paymentsSum.any { it.value != 0.0 }
            ) View.VISIBLE else View.GONE
            // Items are shown for any non-empty map, but the card itself also needs a non-zero
            // value, as checked above.
            setItemsVisible(model.paymentsSum.isNotEmpty())
            moreButton.setOnClickWithContext { OpenPaymentsAction(this@DashboardFragment)() }
            contentContainer.removeAllViews()
            PaymentsDashboardView(requireContext()).apply {
                // Each currency takes one line with two decimals, for example 1234.5 with "PLN"
                // gives "1234.50 PLN"; format uses the default locale, so the decimal separator
                // can be a comma.
                amountView.text = model.paymentsSum.map { (currency, value) ->
                    "%.2f".format(value) + " " + currency
                }.joinToString(separator = "\n")
                contentContainer.addView(this)
            }
        }

        universityNews.apply {
            visibility = if (FeaturesChecker.isEnabled(Feature.Module.News, model.user))
                View.VISIBLE else View.GONE
            setItemsVisible(model.news.isNotEmpty())
            moreButton.setOnClickWithContext { OpenArticlesAction(this@DashboardFragment)() }

            // Pattern used to parse publicationDate; the limit is the current moment minus 15
            // days, including the time of day.
            val simpleDateFormatTo = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val limitDate = Calendar.getInstance().apply { this.add(Calendar.DATE, -15) }

            contentContainer.removeAllViews()
            // only articles from the last 15 days are listed
            for (article in model.news) {
                // An article whose publication date does not match "yyyy-MM-dd HH:mm:ss" is
                // skipped.
                val articleDate = runOrNull { simpleDateFormatTo.parse(article.publicationDate) } ?: continue
                // Articles published before the limit are skipped. One published 15 days and one
                // minute ago is left out, while one published exactly 15 days ago is kept.
                if (articleDate.compareTo(limitDate.time) < 0)
                    continue
                // The article action receives the full news list, including articles this loop
                // skipped.
                val articles = model.news
                ArticleSmallItemView(requireContext()).also {
                    // The small image is loaded with Picasso when a URL is present; otherwise a
                    // bundled placeholder drawable is shown.
                    if (article.imageSmall.isNotEmpty()) {
                        Picasso.get()
                            .load(article.imageSmall)
                            .into(it.photoView, null)
                    } else {
                        it.photoView.setImageResource(R.drawable.informator64)
                    }

                    // Used below to rewrite the publication date into day.month.year form.
                    val simpleDateFormatFrom = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
                    val simpleDateFormatTo2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    val articleTitle: String = article.title.localizedText()

                    // Titles marked as HTML are rendered through fromHtml; others are shown as
                    // plain text.
                    if (article.htmlContent) {
                        it.titleView.text = fromHtml(articleTitle)
                    } else {
                        it.titleView.text = articleTitle
                    }
                    // If the date cannot be parsed, the date text is left empty.
                    it.dateView.text = runOrNull { simpleDateFormatTo2.parse(article.publicationDate)
                        .let { simpleDateFormatFrom.format(it) } } ?: ""
                    // Articles without an id are still shown, but nothing happens when they are
                    // clicked.
                    if (article.articleId.isNullOrBlank().not())
                        it.setOnClickWithContext(handler = OpenArticleAction(this@DashboardFragment, article,
                            articles))
                    contentContainer.addView(it)
                }
            }
        }
    }

}
