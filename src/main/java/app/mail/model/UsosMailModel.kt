/*
 * Snapshot of group data: terms, keyed course and primary groups, custom user groups and selected
 * group ids, with a mutable Timestamped update time.
 */
package app.mail.model

import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.UsosApiModels.prgroups.CustomUserGroup
import pl.edu.velvaro.mobilny.UsosApiModels.prgroups.PrimaryGroup

data class UsosMailModel(
    val terms: List<PrimaryGroup>,
    val userCourses: Map<String, PrimaryGroup>,
    val primaryGroups: Map<String, PrimaryGroup>,
    val customUserGroups: List<CustomUserGroup>,
    val selectedGroupIds: List<String>,
    override var lastUpdateTimestampMs: Long
) : Timestamped
