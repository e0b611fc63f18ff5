/*
 * A StringKeyValueMap of Lecturer values; its body is empty, so all behaviour comes from the base
 * class.
 */
package app.usos.models

import app.viewmodel.StringKeyValueMap

class UserModelSource : StringKeyValueMap<Lecturer>()
