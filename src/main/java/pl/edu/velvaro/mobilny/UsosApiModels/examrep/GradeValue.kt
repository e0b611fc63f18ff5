/*
 * Describes one permitted value on a grade scale, with its symbol and localized name.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.examrep

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * orderKey stays a string, so it sorts as text; passes is nullable, leaving an absent flag null.
 */
data class GradeValue(val symbol: String? = null,
                      @JsonProperty("order_key")
                      val orderKey: String? = null,
                      val name: LangDict? = null,
                      var passes: Boolean? = null) : Serializable
