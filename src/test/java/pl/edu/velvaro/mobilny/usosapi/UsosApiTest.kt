/*
 * Robolectric tests of the API client in UsosApi. setUp points the client at a StubApiServer
 * started for each test instance, signIn runs the three OAuth steps against it, and the tests
 * check user data, token storage and how failures map to exceptions. The HTTP mapping test swaps
 * in a MockWebServer with queued responses, and tearDown stops the server after every test.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.edu.velvaro.mobilny.testing.forgetPicassoSingleton
import pl.edu.velvaro.mobilny.testing.pointApiAt
import pl.edu.velvaro.mobilny.testing.verifierOf
import stubs.server.StubApiServer

@RunWith(RobolectricTestRunner::class)
class UsosApiTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val server = StubApiServer().start()

    @Before
    fun setUp() = pointApiAt(context, server)

    @After
    fun tearDown() {
        server.stop()
        forgetPicassoSingleton()
    }

    private fun signIn() = runBlocking {
        // Starts from no tokens, neither in memory nor saved.
        UsosApi.clearApiTokens(context)
        val converter = OauthRequestTokenConverter()
        val (requestToken, requestSecret) = converter.convert(getOauthRequestToken(apiRedirectUrl))
        UsosApi.setTokenParameters(requestToken, requestSecret)
        // The server approves the request token and answers with a redirect that carries the
        // verifier.
        val redirect = server.authorize(requestToken)
        UsosApi.setTokenParameters(requestToken, verifier = verifierOf(redirect))
        // The verifier set above is exchanged for the access token and secret.
        val (token, secret) = converter.convert(getOauthAccessToken(UsosApi.getVerifier()))
        UsosApi.setTokenParameters(token, secret)
        UsosApi.saveApiTokens(context)
    }

    @Test
    fun signedInUserDataComesFromTheServer() {
        signIn()
        val user = runBlocking { getBasicUserData() }

        assertEquals("Anna", user.firstName)
        assertEquals("Kowalczyk", user.lastName)
        assertEquals(2, user.studentStatus)
        UsosApi.clearApiTokens(context)
        // clearApiTokens removes the saved tokens as well, so reloading them leaves hasTokens
        // false.
        UsosApi.loadSavedApiTokens(context)
        assertFalse(UsosApi.hasTokens)
    }

    @Test
    fun revokedTokenIsAnAuthenticationFailure() {
        signIn()
        runBlocking { revokeCurrentAccessToken() }

        val failure = runCatching { runBlocking { getBasicUserData() } }.exceptionOrNull()
        assertTrue(failure is ApiAuthenticationException)
        assertEquals("invalid_token", (failure as ApiException).error?.error)
    }

    @Test
    fun httpErrorsMapToTheirExceptions() {
        val mock = MockWebServer()
        mock.start()
        pointApiAt(context, mock.url("/").toString(), "key", "secret")
        UsosApi.setTokenParameters("token", "secret")
        val codes = listOf(401, 503, 500, 403)
        // Answers are served in queue order: 401, 503, 500 and 403 with error "x", then 403 with
        // method_forbidden.
        codes.forEach { mock.enqueue(MockResponse().setResponseCode(it).setBody("{\"error\": \"x\"}")) }
        mock.enqueue(MockResponse().setResponseCode(403).setBody("{\"error\": \"method_forbidden\"}"))

        // The calls run one after another, so the i-th failure belongs to the i-th queued answer.
        val failures = (codes + 403).map { runCatching { runBlocking { getBasicUserData() } }.exceptionOrNull() }
        mock.shutdown()

        assertTrue(failures[0] is ApiAuthenticationException)
        assertTrue(failures[1] is ApiTechnicalBreakException)
        assertTrue(failures[2] is ApiFailureException)
        assertEquals(500, (failures[2] as ApiException).httpCode)
        // A 403 whose error is "x" stays a general failure, while the next 403, whose error is
        // method_forbidden, is an authentication failure.
        assertTrue(failures[3] is ApiFailureException)
        assertTrue(failures[4] is ApiAuthenticationException)
    }

    @Test
    fun unreachableServerIsAFailureWithoutHttpCode() {
        pointApiAt(context, "http://127.0.0.1:1/", "key", "secret")
        // The connection fails, so no response arrives and the exception's httpCode stays null.
        val failure = runCatching { runBlocking { getBasicUserData() } }.exceptionOrNull()

        assertTrue(failure is ApiFailureException)
        assertEquals(null, (failure as ApiException).httpCode)
    }
}
