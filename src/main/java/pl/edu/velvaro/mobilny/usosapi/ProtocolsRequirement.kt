/*
 * Gates Protocols: it passes only when staffStatus is positive, and a null user counts as zero.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.usos.models.Lecturer

internal object ProtocolsRequirement : (Lecturer?) -> Boolean {
    override fun invoke(lecturer: Lecturer?) = (lecturer?.staffStatus ?: 0) > 0
}
