package pl.edu.velvaro.mobilny.usosapi

import app.core.data.model.user.Lecturer

internal object ApiFieldAlwaysAvailable : (Lecturer?) -> Boolean {
    override fun invoke(lecturer: Lecturer?) = true
}
