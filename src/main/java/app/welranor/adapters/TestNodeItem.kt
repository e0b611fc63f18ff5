/*
 * One row of a test-node list, bound by TestNodeItemAdapter through TestNodeItemView.
 */
package app.welranor.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType

data class TestNodeItem(val nodeId: String?, val rootNodeId: String, val title: String, val isVisible: Boolean, val type: TestNodeType,
                        override val value: Any? = null):TestListItem
