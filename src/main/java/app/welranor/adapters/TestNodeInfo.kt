/*
 * Header data for a test node. stats and stateOpened stay mutable, and TestNodeAdapter writes
 * stateOpened back when it recycles the header view.
 */
package app.welranor.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeStats

data class TestNodeInfo(val nodeId: String?, val title: String, val courseId: String? = null, val term: String? = null, val elements: List<Pair<String?, String?>>,
                        val maxPoints: Float, val minPoints: Float, val isVisible: Boolean, var stats: List<TestNodeStats>? = null,
                        var stateOpened: Boolean = false, override val value: Any? = null):TestListItem
