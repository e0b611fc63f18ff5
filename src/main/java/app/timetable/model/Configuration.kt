/*
 * Immutable settings: optional default start and end, plus hour counts before and after with fixed
 * defaults.
 */
package app.timetable.model

data class Configuration(
    val defaultStart: Int? = null,
    val defaultEnd: Int? = null,
    val hoursBefore: Int = 1,
    val hoursAfter: Int = 1,
    val maxHoursBefore: Int = 0,
    val maxHoursAfter: Int = 3
)
