/*
 * Holds the API connection state in one object. Tokens are kept in memory and mirrored to the
 * default SharedPreferences only through explicit save, load and clear calls, while the settings
 * are read afresh from preferences on each use. getUsosApiService builds a new Retrofit service
 * per call, and its OkHttp interceptor adds an OAuth Authorization header computed from the
 * in-memory tokens, so setTokenParameters or loadSavedApiTokens must run before signed calls.
 * Every time a request is signed, the nonce comes from SecureRandom and the timestamp from the
 * clock.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import android.util.Base64
import androidx.preference.PreferenceManager
import app.calendar.compareVersions
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.net.URLEncoder
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** A scope name of the university's API, such as "grades_write". */
typealias ApiScope = String

/**
 * The university's API: its address and OAuth consumer (settings), the user's OAuth tokens, and
 * the Retrofit service whose every request is signed with OAuth 1.0a HMAC-SHA1.
 *
 * The settings are the default SharedPreferences keys [PREFERENCES_API_URL],
 * [PREFERENCES_CONSUMER_KEY] and [PREFERENCES_CONSUMER_SECRET], falling back to the string
 * resources of the same names. The API's base URL ends with "/".
 */
object UsosApi {
    const val PREFERENCES_API_URL = "api_base_url"
    const val PREFERENCES_CONSUMER_KEY = "api_consumer_key"
    const val PREFERENCES_CONSUMER_SECRET = "api_consumer_secret"

    // The oldest API version the app works with (SplashActivity refuses older ones).
    private const val MIN_API_VERSION = "6.4.0.0-0"

    val defaultScopes: List<ApiScope> = listOf(
        "offline_access", "studies", "email", "grades", "crstests", "surveys_filling",
        "surveys_reports", "payments", "cards", "events", "mailclient", "staff_perspective"
    )

    /**
     * Read by the interceptor when each request is sent, not when the service is built, so a token
     * change affects services already handed out.
     */
    private var token: String? = null
    private var tokenSecret: String? = null
    private var verifier: String? = null

    /**
     * One shared client; newBuilder below reuses its connection pool and settings for each signing
     * client.
     */
    private val client = OkHttpClient()
    /**
     * Unknown JSON fields are ignored and unknown enum values become null, so answers carrying new
     * fields or values still parse.
     */
    private val objectMapper = jacksonObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
    private val random = SecureRandom()

    /**
     * Both must be non-empty; a token without its secret does not count.
     */
    val hasTokens: Boolean
        get() = !token.isNullOrEmpty() && !tokenSecret.isNullOrEmpty()

    /**
     * Without a token, this yields an empty oauth_token parameter.
     */
    val authorizeUrl: String
        get() = "${baseUrl()}services/oauth/authorize?oauth_token=${encode(token.orEmpty())}"

    fun loadSavedApiTokens(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A key that was never saved reads back as null, which leaves hasTokens false.
        token = preferences.getString(PREFERENCES_TOKEN_TAG, null)
        tokenSecret = preferences.getString(PREFERENCES_TOKEN_SECRET_TAG, null)
    }

    fun saveApiTokens(context: Context) {
        // Passing a null value to putString removes the key, and apply writes asynchronously while
        // the in-memory values are already current.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(PREFERENCES_TOKEN_TAG, token)
            .putString(PREFERENCES_TOKEN_SECRET_TAG, tokenSecret)
            .apply()
    }

    fun clearApiTokens(context: Context) {
        // Memory is cleared at once, so signing stops using the tokens even before the removal
        // from preferences is written.
        token = null
        tokenSecret = null
        verifier = null
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .remove(PREFERENCES_TOKEN_TAG)
            .remove(PREFERENCES_TOKEN_SECRET_TAG)
            .apply()
    }

    /**
     * Sets the token in use; a null secret or verifier keeps the one held, so the redirect back
     * from the authorize page (token and verifier only) keeps the request token's secret.
     */
    fun setTokenParameters(token: String?, secret: String? = null, verifier: String? = null) {
        // A null token throws IllegalArgumentException before anything is changed, so the secret
        // and verifier stay as they were.
        this.token = requireNotNull(token) { "No OAuth token" }
        secret?.let { tokenSecret = it }
        verifier?.let { this.verifier = it }
    }

    /**
     * Throws IllegalStateException until a verifier has been set, and again after clearApiTokens.
     */
    fun getVerifier(): String = checkNotNull(verifier) { "No OAuth verifier" }

    fun isScopeSupported(scope: ApiScope, apiVersion: String): Boolean =
        compareVersions(apiVersion, MIN_API_VERSION) >= 0

    /** No API address is set, so nothing can be fetched. */
    fun isApiDisabled(): Boolean = baseUrl().isEmpty()

    /** A service for one call of [type] to [path], its request signed with these [params]. */
    fun getUsosApiService(type: RequestType, path: String, params: Map<String, String>): UsosApiService {
        // Read once here, so the signed URL and Retrofit's base URL match even if the setting
        // changes later.
        val baseUrl = baseUrl()
        val signingClient = client.newBuilder()
            .addInterceptor { chain ->
                val request = chain.request()
                // The signed URL is baseUrl + path, not the request's actual URL, so path must be
                // the same relative path the service calls, and params must be exactly the
                // request's parameters, or the server's signature check fails.
                chain.proceed(request.newBuilder()
                    .header("Authorization", authorization(type.name, baseUrl + path, params))
                    .build())
            }
            .build()
        // Scalars comes first, so String answers stay raw text; Retrofit takes the first converter
        // that accepts a type, and everything else goes to Jackson.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(signingClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .build()
            .create(UsosApiService::class.java)
    }

    // RFC 5849: the signature covers the method, the URL and every oauth_ and request parameter.
    private fun authorization(method: String, url: String, params: Map<String, String>): String {
        // A sorted map keeps the header's parameters in key order.
        val oauthParams = sortedMapOf(
            "oauth_consumer_key" to setting(PREFERENCES_CONSUMER_KEY, R.string.api_consumer_key),
            "oauth_nonce" to java.lang.Long.toHexString(random.nextLong()),
            "oauth_signature_method" to "HMAC-SHA1",
            "oauth_timestamp" to (System.currentTimeMillis() / 1000).toString(),
            "oauth_version" to "1.0"
        )
        // Omitted entirely when no token is held.
        token?.let { oauthParams["oauth_token"] = it }
        // Keys and values are percent-encoded first and then sorted by encoded key, then by value;
        // for example b=x, a=2, a=1 gives a=1&a=2&b=x.
        val normalized = (oauthParams.entries.map { it.toPair() } + params.toList())
            .map { encode(it.first) to encode(it.second) }
            .sortedWith(compareBy({ it.first }, { it.second }))
            .joinToString("&") { "${it.first}=${it.second}" }
        // The normalized string is encoded a second time, so its & and = appear as %26 and %3D
        // inside the base string.
        val baseString = "$method&${encode(url)}&${encode(normalized)}"
        // Both halves are encoded before they are joined, so an & inside either secret cannot
        // shift the split between them.
        val key = encode(setting(PREFERENCES_CONSUMER_SECRET, R.string.api_consumer_secret)) + "&" +
            encode(tokenSecret.orEmpty())
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA1"))
        // NO_WRAP keeps the Base64 text on one line, as a header value requires.
        oauthParams["oauth_signature"] = Base64.encodeToString(mac.doFinal(baseString.toByteArray()), Base64.NO_WRAP)
        // Values are encoded again for the header, so any + / = in the signature appear as %2B %2F
        // %3D.
        return "OAuth " + oauthParams.entries.joinToString(", ") { "${it.key}=\"${encode(it.value)}\"" }
    }

    /**
     * URLEncoder does form encoding, and its output is adjusted to RFC 3986 percent-encoding: "a
     * b*~" becomes a+b*%7E, then a%20b*%7E, then a%20b%2A%7E, and finally a%20b%2A~.
     */
    private fun encode(value: String): String =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")

    private fun baseUrl(): String = setting(PREFERENCES_API_URL, R.string.api_base_url)

    /**
     * The string resource is used only when the preference key is absent.
     */
    private fun setting(key: String, defaultRes: Int): String {
        val context = MusosApplication.app
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
            ?: context.getString(defaultRes)
    }
}
