/*
 * Holds a mutable course-test list and its last update time, defaulting to now.
 */
package app.model.tests

import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.CourseTest
import java.util.Date

data class TestsListCache(
	var tests: List<CourseTest>,
	override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
