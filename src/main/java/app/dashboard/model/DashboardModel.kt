/*
 * Holds a lecturer's dashboard data in one serializable snapshot: timetable activities, payment
 * sums by key, surveys, news, latest grades, exam reports and signable diploma reports. As a data
 * class, its equality covers every constructor property. The Timestamped timestamp is mutable, so
 * it can be refreshed without copying the snapshot.
 */
package app.dashboard.model

import app.usos.models.Lecturer
import app.model.timetable.ActivityModel
import app.news.model.ArticleModel
import app.survey.model.SurveyModel
import app.viewmodel.Timestamped
import java.io.Serializable
import java.util.HashSet
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Classtype
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.theses.DiplomaExamReport

/**
 * seenGrades is a HashSet, so it depends on LatestGrade's value-based equals and hashCode to find
 * grades already seen.
 */
data class DashboardModel(
        val user: Lecturer,
        val timetable: List<ActivityModel>,
        val paymentsSum: Map<String, Double>,
        val surveys: MutableList<SurveyModel>,
        val news: List<ArticleModel>,
        val latestGrades: MutableList<LatestGrade>?,
        val seenGrades: HashSet<LatestGrade>,
        val lecturerExamReports: List<ExamReport>,
        val classtypes: Map<String, Classtype>?,
        val reportUnits: Map<String, CourseUnit>?,
        val signableDiplomaExamReports: Map<String, DiplomaExamReport>,
        override var lastUpdateTimestampMs: Long) : Serializable, Timestamped {


    companion object {
        @JvmField
        val TAG = DashboardModel::class.qualifiedName!!
        @JvmField
        val EMPTY: DashboardModel? = null
    }
}
