/*
 * LIMITED results from a group list or a true flag; anything else gives NOT_LIMITED.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

/**
 * Whether a test node is open to all participants or only to some class groups; set by
 * TestNodeLimitedToGroupsDeserializer.
 */
enum class TestLimitedGroupsMode {
    NOT_LIMITED,
    LIMITED,
}
