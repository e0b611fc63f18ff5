/*
 * Parses an OAuth token answer by prefixing "?" so that Uri reads it as a query string. It returns
 * token and secret as a pair and throws IllegalArgumentException when either is missing or empty.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.net.Uri

/**
 * Reads the token and its secret from an OAuth token answer such as
 * "oauth_token=abc&oauth_token_secret=def&oauth_callback_confirmed=true".
 */
class OauthRequestTokenConverter {
    fun convert(response: String): Pair<String, String> {
        // trim drops surrounding whitespace, such as a trailing newline, which would otherwise end
        // up in the last value.
        val answer = Uri.parse("?" + response.trim())
        val token = answer.getQueryParameter("oauth_token")
        val secret = answer.getQueryParameter("oauth_token_secret")
        if (token.isNullOrEmpty() || secret.isNullOrEmpty()) {
            throw IllegalArgumentException("No OAuth token in the answer")
        }
        return token to secret
    }
}
