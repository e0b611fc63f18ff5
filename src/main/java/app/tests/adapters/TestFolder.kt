package app.tests.adapters

/**
 * Describes a single test folder - a subfolder of tests.
 */

class TestFolder(
        /** Test folder unique identifier. */
        override val nodeId: String?,
        /** Folder title. */
        val title: String,
        /** Maximum points for the folder. */
        val maxPoints: Float,
        /** Minimum points for the folder. */
        val minPoints: Float,
        /** Indicates if the test grade is visible. */
        val isResultVisible: Boolean,
        /** Grade for the folder. */
        val result: Float?,
        /** Identifier of the root test directory. */
        val rootNode: String
) : TestItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TestFolder) return false

        // Float.compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, in line with
        // Float.hashCode.
        return nodeId == other.nodeId &&
                title == other.title &&
                maxPoints.compareTo(other.maxPoints) == 0 &&
                minPoints.compareTo(other.minPoints) == 0 &&
                isResultVisible == other.isResultVisible &&
                result == other.result &&
                rootNode == other.rootNode
    }

    /**
     * Named result1 so it doesn't shadow the result property hashed below.
     */
    override fun hashCode(): Int {
        var result1 = nodeId?.hashCode() ?: 0
        result1 = 31 * result1 + title.hashCode()
        result1 = 31 * result1 + maxPoints.hashCode()
        result1 = 31 * result1 + minPoints.hashCode()
        // The flag adds 1 when true and 0 when false; a null nodeId or result adds 0.
        result1 = 31 * result1 + (if (isResultVisible) 1 else 0)
        result1 = 31 * result1 + (result?.hashCode() ?: 0)
        result1 = 31 * result1 + rootNode.hashCode()
        return result1
    }

    override fun toString(): String {
        return "TestFolder(" +
                "nodeId=$nodeId, " +
                "title=$title, " +
                "maxPoints=$maxPoints, " +
                "minPoints=$minPoints, " +
                "isResultVisible=$isResultVisible, " +
                "result=$result, " +
                "rootNode=$rootNode" +
                ")"
    }
}
