/*
 * Gates EmployeeSurveys: it passes for a null user, or when staffStatus is anything but zero,
 * negatives included.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.usos.models.Lecturer

internal object EmployeeSurveysRequirement : (Lecturer?) -> Boolean {
    override fun invoke(lecturer: Lecturer?) = lecturer == null || lecturer.staffStatus != 0
}
