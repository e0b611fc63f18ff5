/*
 * Serializable, timestamped group record; every field has a default, and the timestamp starts at
 * 0L until set.
 */
package app.groups.participant.model

import app.usos.models.Lecturer
import app.usos.models.LocalizedName
import app.viewmodel.Timestamped
import java.io.Serializable

/**
 * Participants and lecturers default to empty lists, while classgroupDates defaults to null.
 */
data class GroupModel(
        val courseName: LocalizedName? = null,
        val courseUnitId: String? = null,
        val classType: LocalizedName? = null,
        val groupNumber: String = "",
        val termId: String? = null,
        val courseId: String = "",
        val classTypeId: String? = null,
        val participants: List<Lecturer> = listOf(),
        val lecturers: List<Lecturer> = listOf(),
        val termName: LocalizedName? = null,
        val classgroupDates: List<ClassgroupDate2>? = null,
        override var lastUpdateTimestampMs: Long = 0L
) : Serializable, Timestamped
