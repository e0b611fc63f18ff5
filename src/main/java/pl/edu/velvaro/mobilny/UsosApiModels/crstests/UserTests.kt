/*
 * Holds tests as a map of string keys to inner maps of TestNode, plus a Term map; both default to
 * null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.Term

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserTests(
        var tests: Map<String, Map<String, TestNode>>? = null,
        var terms: Map<String, Term>? = null
) : Serializable
