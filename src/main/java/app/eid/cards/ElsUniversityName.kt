package app.eid.cards

/**
 * Three lines of a university name, used for ELS cards.
 */
data class ElsUniversityName(val line1: String, val line2: String, val line3: String)
