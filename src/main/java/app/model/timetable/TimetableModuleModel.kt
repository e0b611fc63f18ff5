/*
 * Serializable holder for a timetable activity list, stamped by default with
 * AnimationHelper.currentTimeMillis() when constructed.
 */
package app.model.timetable

import app.viewmodel.Timestamped
import helpers.AnimationHelper
import java.io.Serializable

public data class TimetableModuleModel(val timetable: List<ActivityModel>, override var lastUpdateTimestampMs: Long = AnimationHelper.currentTimeMillis()) :
    Serializable, Timestamped
