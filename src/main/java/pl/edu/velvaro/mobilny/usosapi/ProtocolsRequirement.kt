package pl.edu.velvaro.mobilny.usosapi

import app.core.data.model.user.Lecturer

internal object ProtocolsRequirement : (Lecturer?) -> Boolean {
    override fun invoke(lecturer: Lecturer?) = (lecturer?.staffStatus ?: 0) > 0
}
