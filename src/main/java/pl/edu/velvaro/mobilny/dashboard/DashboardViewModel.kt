/*
 * Builds the dashboard model through suspending fetches run one after another. The basic user data
 * comes first, because every module check takes the user. Sections of disabled modules get an
 * empty list or map, but null for grades, classtypes and report units. The model is cacheable and
 * stamped with its build time.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.os.Bundle
import app.cache.CacheStore
import app.dashboard.model.DashboardModel
import app.dashboard.model.LatestGrade
import app.news.model.ArticleModel
import app.articles.list.NewsLoader
import app.survey.model.SurveyModel
import app.timetable.fetch.UserTimetableFetcher
import app.usos.models.Lecturer
import app.usos.models.LocalizedName
import java.util.Calendar
import java.util.Date
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getGraderExams
import pl.edu.velvaro.mobilny.usosapi.getLatestGrade
import pl.edu.velvaro.mobilny.usosapi.getSignableDiplomaExamReports
import pl.edu.velvaro.mobilny.usosapi.getSurveysToFill
import pl.edu.velvaro.mobilny.usosapi.getUserPayments

/**
 * Home screen data: the user, today's classes, new grades, surveys, protocols, reports to sign,
 * payment sums and news. Sections of disabled modules stay empty and are not fetched.
 */
class DashboardViewModel(arguments: Bundle) : UsosViewModel<DashboardModel>(arguments) {

    override fun isCacheable() = true

    // Other screens read and write the dashboard model under this key.
    override val cacheKey: String = DashboardModel.TAG

    override suspend fun fetchModel(): DashboardModel {
        val user = Lecturer.fromUser(getBasicUserData())

        val timetable = if (FeaturesChecker.isEnabled(Feature.Module.Timetable, user))
            // The fetch is anchored at the current time in the device's default time zone.
            UserTimetableFetcher().fetchUserTimetable(Calendar.getInstance(), 1).timetable
        else emptyList()

        // Sums the balance of all payments per currency.
        val paymentsSum = if (FeaturesChecker.isEnabled(Feature.Module.Payments, user))
            // Payments without a currency id are grouped together.
            getUserPayments().groupBy { it.currency?.id.orEmpty() }
                .mapValues { (_, payments) -> payments.sumOf { it.saldo ?: 0.0 } }
        else emptyMap()

        val surveys = if (FeaturesChecker.isEnabled(Feature.Module.Surveys, user))
            // Only the listed fields are requested; brackets select nested fields and | separates
            // subfields.
            getSurveysToFill(false, listOf("id", "name", "did_i_fill_out", "group[course_name|class_type|course_id]",
                "faculty", "survey_type", "lecturer[first_name|last_name]"))
                .map { SurveyModel.fromSurvey(it) }
        else emptyList()

        val news = if (FeaturesChecker.isEnabled(Feature.Module.News, user))
            // Articles that fromArticle maps to null are dropped, and a null item list becomes
            // empty.
            NewsLoader.fetchNews(emptyList(), "").items.orEmpty().mapNotNull { ArticleModel.fromArticle(it.article) }
        else emptyList()

        // Grades already marked as seen are left out of the new grades.
        val seenGrades = CacheStore.readByKey<HashSet<LatestGrade>>(CacheStore.CacheKey.DASHBOARD_SEEN_GRADES) ?: HashSet()
        // latestGrades is null when grades are disabled, unlike the empty lists of other sections,
        // so the model can tell a module that is off from having no new grades.
        val latestGrades = if (FeaturesChecker.isEnabled(Feature.Module.Grades, user))
            getLatestGrade().map {
                LatestGrade(
                    it.examReport?.id,
                    it.valueSymbol,
                    LocalizedName.fromLangDict(it.examReport?.course?.name),
                    it.dateModified
                )
            }.filter { it !in seenGrades }.toMutableList()
        else null

        // Checked once and reused for the three protocol fetches below.
        val protocolsEnabled = FeaturesChecker.isEnabled(Feature.Module.Protocols, user)
        val lecturerExamReports = if (protocolsEnabled)
            // activeTermsOnly limits the protocols to active terms; course_unit[id] is requested
            // because those ids feed getCourseUnit below.
            getGraderExams(
                listOf("id", "description", "sessions", "course_edition[course|term[id|name|order_key]]", "course_unit[id]"),
                activeTermsOnly = true
            )
        else emptyList()
        val classtypes = if (protocolsEnabled) getClasstypesIndex() else null
        val reportUnits = if (protocolsEnabled)
            // Each course unit id is requested once even when several protocols share it, and
            // protocols without a unit are skipped.
            getCourseUnit(lecturerExamReports.mapNotNull { it.courseUnit?.id }.distinct())
        else null

        val signableDiplomaExamReports = if (FeaturesChecker.isEnabled(Feature.Module.Theses, user))
            // Keyed by report id; when two reports share an id, associateBy keeps the last one.
            getSignableDiplomaExamReports().associateBy { it.id.orEmpty() }
        else emptyMap()

        // seenGrades is passed even when grades are off, and Date().time stamps when this model
        // was built.
        return DashboardModel(
            user,
            timetable,
            paymentsSum,
            surveys.toMutableList(),
            news,
            latestGrades,
            seenGrades,
            lecturerExamReports,
            classtypes,
            reportUnits,
            signableDiplomaExamReports,
            Date().time
        )
    }
}
