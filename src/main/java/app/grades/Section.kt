/*
 * Names six app sections; declaration order fixes each ordinal.
 */
package app.grades

internal enum class Section {
	Grades, Tests, Events,
	LoginCode, Payments, Theses
}
