package pl.edu.velvaro.mobilny.usosapi

import app.core.data.model.user.Lecturer

internal object GradesRequirement : (Lecturer?) -> Boolean {
    override fun invoke(lecturer: Lecturer?) = lecturer != null && lecturer.isStudent()
}
