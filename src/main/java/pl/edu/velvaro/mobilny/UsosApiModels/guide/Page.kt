/*
 * Holds one guide page: an id, a localized title and its entries.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.guide

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

data class Page(var id: String? = null, var title: LangDict? = null, var entries: List<Entries>? = null) : Serializable
