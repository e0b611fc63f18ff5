/*
 * Default predicate for a Module: it accepts every user, including a null one.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.usos.models.Lecturer

internal object ModuleAlwaysAvailable : (Lecturer?) -> Boolean {
    override fun invoke(lecturer: Lecturer?) = true
}
