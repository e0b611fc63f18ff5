/*
 * Reads points from a TestNode2: POINTS_MAX uses pointsMax and POINTS_MIN uses pointsMin, taken
 * from taskNodeDetails for TASK nodes and from folderNodeDetails for other nodes.
 */
package unnamed

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestTaskNodeDetails

public class PointsLambda(val kind: Int) : (Any?) -> Float {
	override fun invoke(value: Any?): Float {
		if (kind != 0 && kind != 1) throw NullPointerException()
		var f = 0.0F
		var details: TestTaskNodeDetails? = null
		val node = value as TestNode2?
		if (node?.type == TestNodeType.TASK) {
			details = node.taskNodeDetails
		} else if (node != null) {
			details = node.folderNodeDetails
		}
		// A null node, null details or null points all give 0.0F; for example, POINTS_MAX invoked
		// with null returns 0.0F.
		if (details != null) {
			val points = if (kind == 0) details.pointsMax else details.pointsMin
			if (points != null) f = points
		}
		return f
	}

	companion object  {
    val POINTS_MAX = PointsLambda(0)
    val POINTS_MIN = PointsLambda(1)
  }
}
