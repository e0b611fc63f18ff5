package pl.edu.velvaro.mobilny.UsosApiModels.news

import java.io.Serializable

/**
 * Wrapper class holding a single news article
 * @property article [Article]
 */
data class NewsSearchItem(
	var article: Article? = null
) : Serializable
