/*
 * Specializes StringKeyValueMap to UnitModel values without adding any members.
 */
package app.unit

import app.viewmodel.StringKeyValueMap

class UnitModelHolder : StringKeyValueMap<UnitModel>() {
}
