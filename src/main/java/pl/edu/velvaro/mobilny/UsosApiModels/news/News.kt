package pl.edu.velvaro.mobilny.UsosApiModels.news

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Provides list of news with possibility to browse them page-by-page
 * @property items [List<NewsSearchItem>]
 * @property nextPage [Boolean] information is there more news to download
 */
data class News(
	var items: List<NewsSearchItem>? = null,
	@JsonProperty("next_page")
	var nextPage: Boolean = false
) : Serializable
