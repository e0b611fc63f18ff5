/*
 * Pairs a test tree with the time it was stored, defaulting to now.
 */
package app.model.tests

import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import java.util.Date

data class TestTreeModel(
	val tree: TestNode2,
	override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
