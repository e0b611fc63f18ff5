package pl.edu.velvaro.mobilny.UsosApiModels.oauth

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Holds an OAuth token and its secret
 *
 * @property token [String] OAuth token
 * @property tokenSecret [String] OAuth token secret
 */
data class OauthTokens(
	@JsonProperty("oauth_token")
	val token: String? = null,
	@JsonProperty("oauth_token_secret")
	val tokenSecret: String? = null
) : Serializable
