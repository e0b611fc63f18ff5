/*
 * Holds an optional diploma exam report with its last-update time, defaulting to when the model is
 * created.
 */
package app.theses.sign.model

import app.viewmodel.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.theses.DiplomaExamReport

data class ExamReportModel @JvmOverloads constructor(
    val examReport: DiplomaExamReport? = null,
    override var lastUpdateTimestampMs: Long =
            System.currentTimeMillis()
) : Timestamped, Serializable
