/*
 * Holds a study programme read from JSON by Jackson, with localized texts and the faculties it
 * belongs to. Snake_case keys reach properties through the annotated constructor parameters.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.progs

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import java.io.Serializable

/**
 * Every property defaults to null, so a key missing from the input leaves its field null. Unit
 * here is the imported fac.Unit, not Kotlin's Unit.
 */
data class Programme(
    var id: String? = null,
    var name: LangDict?     = null,
    @param:JsonProperty("level_of_studies")
    var levelOfStudies:     LangDict?       = null,
    @param:JsonProperty("mode_of_studies")
    var modeOfStudies:      LangDict?       = null,
    var faculty: Unit? = null,
    @param:JsonProperty("all_faculties")
    var allFaculties:       List<Unit>?     = null,
    var description:        LangDict?       = null
) : Serializable
