/*
 * Loads one diploma exam report by id: fetching goes through the API call, while cache reads take
 * the report from the cached dashboard's signable reports. Saving writes nothing, and a cached
 * report never counts as expired.
 */
package pl.edu.velvaro.mobilny.theses

import android.os.Bundle
import app.cache.CacheStore
import app.dashboard.model.DashboardModel
import app.theses.sign.model.ExamReportModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getDiplomaExamReport

class ExamReportViewModel(arguments: Bundle) : UsosViewModel<ExamReportModel>(arguments) {
    override fun isCacheable() = true

    /**
     * The "report_id" argument must be present, or construction throws.
     */
    private val reportId = arguments.getString("report_id")!!

    override suspend fun fetchModel(): ExamReportModel = ExamReportModel(getDiplomaExamReport(reportId))

    override fun saveToCache(model: ExamReportModel) {
    }

    override fun loadFromCache(): ExamReportModel? {
        // Returns null when no dashboard is cached or it holds no report under this id.
        return CacheStore.readObject<DashboardModel>(DashboardModel.TAG)?.signableDiplomaExamReports?.get(reportId)?.run {
            ExamReportModel(this)
        }
    }

    override fun isCacheExpired(model: ExamReportModel): Boolean {
        return false
    }

    // Drops this report from the cached dashboard's signable reports and writes the dashboard back
    fun removeFromSignableReports() {
        CacheStore.readObject<DashboardModel>(DashboardModel.TAG)?.run{
            val signableDiplomaExamReports = this.signableDiplomaExamReports.toMutableMap()
            signableDiplomaExamReports.remove(reportId)
            // Copies every other dashboard field unchanged, so only the signable reports map
            // differs.
            CacheStore.writeObject(DashboardModel.TAG, DashboardModel(user, timetable, paymentsSum, surveys, news, latestGrades, seenGrades, lecturerExamReports, classtypes, reportUnits,  signableDiplomaExamReports, lastUpdateTimestampMs))
        }
    }
}
