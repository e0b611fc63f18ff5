/*
 * Converts test tree nodes into rows of the student's results and sums their point limits.
 * buildGradeNode picks the row class by node type and copies the student's own points or grade,
 * the grader's name, the date and the comment, turning missing text into "". The sums count every
 * row that is not a folder, task or folder-info row, such as a grade row, as 0 minimum and 0
 * maximum points.
 */
package app.calendar

import android.text.TextUtils
import app.tests.adapters.PointsItem
import app.tests.adapters.TestFolder
import app.tests.adapters.TestGrade
import app.tests.adapters.TestItem
import app.tests.adapters.TestFolderInfo
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import unnamed.PointsLambda

/**
 * Row for one test node with the student's own result: a folder (its summed points), a task (its
 * points) or a grade. Root nodes and nodes without a type give null. parentId is stored as the
 * folder's rootNode, the tree id a folder row opens with.
 */
fun buildGradeNode(node: TestNode2, parentId: String?): TestItem? {
    val title = textOrDefault(node.name)
    // A missing visibility flag counts as hidden.
    val isResultVisible = node.isVisibleForStudents ?: false
    // A null type also takes the else branch and gives null.
    return when (node.type) {
        // Folder rows carry a result but no grader, date or comment.
        TestNodeType.FOLDER -> TestFolder(
            nodeId = node.id,
            title = title,
            maxPoints = PointsLambda.POINTS_MAX(node),
            minPoints = PointsLambda.POINTS_MIN(node),
            isResultVisible = isResultVisible,
            result = node.folderNodeDetails?.students_points?.points,
            rootNode = parentId.orEmpty()
        )
        TestNodeType.TASK -> {
            // When the node carries no student points, points is null and the grader, date and
            // comment fields become "".
            val points = node.taskNodeDetails?.students_points
            PointsItem(
                nodeId = node.id,
                title = title,
                points = points?.points,
                resultVisible = isResultVisible,
                grader = points?.grader?.id.orEmpty(),
                graderName = points?.grader.fullName(),
                date = points?.lastChanged.orEmpty(),
                comment = points?.comment.orEmpty(),
                maxPoints = PointsLambda.POINTS_MAX(node),
                minPoints = PointsLambda.POINTS_MIN(node)
            )
        }
        TestNodeType.GRADE -> {
            val grade = node.gradeNodeDetails?.studentGrade
            // When no student grade is present, the grade symbol is null and the other text fields
            // become "".
            TestGrade(
                nodeId = node.id,
                title = title,
                grade = grade?.gradeValue?.symbol,
                isResultVisible = isResultVisible,
                grader = grade?.grader?.id.orEmpty(),
                graderName = grade?.grader.fullName(),
                date = grade?.lastChanged.orEmpty(),
                comment = grade?.comment.orEmpty()
            )
        }
        else -> null
    }
}

/** First and last name of the grader, "" when there is none. */
private fun User?.fullName(): String =
    TextUtils.join(" ", listOfNotNull(this?.firstName, this?.lastName))

/**
 * Minimum (first) and maximum (second) points of a row; grade rows have no points, so 0 and 0.
 */
private fun TestItem.pointsLimits(): Pair<Float, Float> = when (this) {
    is TestFolder -> minPoints to maxPoints
    is PointsItem -> minPoints to maxPoints
    is TestFolderInfo -> minPoints to maxPoints
    else -> 0f to 0f
}

/** Sum of the minimum points of the rows. */
fun List<TestItem>.sumFirstValues(): Float = map { it.pointsLimits().first }.sum()

/** Sum of the maximum points of the rows. */
fun List<TestItem>.sumSecondValues(): Float = map { it.pointsLimits().second }.sum()
