/*
 * Holds one guide chapter: an id, a localized title and its pages.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.guide

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

data class Chapter(var id: String? = null, var title: LangDict? = null, var pages: List<Page>? = null) : Serializable
