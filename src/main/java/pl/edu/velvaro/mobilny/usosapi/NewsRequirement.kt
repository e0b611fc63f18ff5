/*
 * Gates News: a non-null user passes when studentStatus plus staffStatus is positive. For example,
 * 1 and -1 sum to zero and are rejected.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.usos.models.Lecturer

internal object NewsRequirement : (Lecturer?) -> Boolean {
    override fun invoke(lecturer: Lecturer?) =
            lecturer != null && lecturer.studentStatus + lecturer.staffStatus > 0
}
