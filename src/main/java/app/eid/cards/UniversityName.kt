/*
 * Holds a university's name split across three text lines, first to third.
 */
package app.eid.cards

data class UniversityName(val firstLine: String, val secondLine: String, val thirdLine: String)
