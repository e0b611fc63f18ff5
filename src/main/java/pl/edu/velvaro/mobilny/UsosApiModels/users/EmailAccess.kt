/*
 * Jackson matches the @JsonProperty strings, so "require_captcha" yields REQUIRE_CAPTCHA; strings
 * outside these four match no constant.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * How a user's e-mail address may be shown, read from the API's snake_case "email_access".
 */
enum class EmailAccess {
    @JsonProperty("no_access") NO_ACCESS,
    @JsonProperty("no_email") NO_EMAIL,
    @JsonProperty("plaintext") PLAINTEXT,
    @JsonProperty("require_captcha") REQUIRE_CAPTCHA,
}
