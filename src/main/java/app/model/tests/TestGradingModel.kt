/*
 * Holds a test node with an optional grade type, stamped with its creation time by default.
 */
package app.model.tests

import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeType
import java.util.Date

data class TestGradingModel(
	val node: TestNode2,
	val gradeType: GradeType? = null,
	override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
