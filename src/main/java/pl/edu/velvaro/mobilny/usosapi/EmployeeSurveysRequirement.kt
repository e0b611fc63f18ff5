package pl.edu.velvaro.mobilny.usosapi

import app.core.data.model.user.Lecturer

internal object EmployeeSurveysRequirement : (Lecturer?) -> Boolean {
    override fun invoke(lecturer: Lecturer?) = lecturer == null || lecturer.staffStatus != 0
}
