/*
 * Guide page that groups its entries under a localized title; its timestamp defaults to 0 unless
 * one is given.
 */
package c.a.a.a.pages.model

import app.usos.models.LocalizedName
import app.viewmodel.Timestamped

data class PageModel (
        val id : String? = null,
        val title: LocalizedName? = null,
        val entries: List<Entry>? = null,
        override var lastUpdateTimestampMs : Long = 0
) : Timestamped
