/*
 * Builds one Retrofit service for the WordPress API on first use and lets coroutines wait on its
 * calls. The base URL comes from an application string resource. The HTTP client has short
 * timeouts, a custom User-Agent and retries on connection failure.
 */
package app.network.wordpress

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MusosApplication
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit
import kotlin.coroutines.suspendCoroutine

class WordpressApiClient {

	/**
	 * Built on first access, so the application resources must be available by then.
	 */
	val apiService: WordpressApi by lazy {
		Retrofit.Builder()
			.baseUrl(MusosApplication.app.resources.getString(R.string.wordpress_api_url))
			.client(
						OkHttpClient.Builder()
									.connectTimeout(2, TimeUnit.SECONDS)
									.readTimeout(2, TimeUnit.SECONDS)
									.writeTimeout(2, TimeUnit.SECONDS)
									.addInterceptor(UserAgentInterceptor("MobileUSOS 1.8.2"))
									.addInterceptor(
										HttpLoggingInterceptor().apply {
											// Level NONE keeps request and response logging
											// switched off.
											level = HttpLoggingInterceptor.Level.NONE
										}
									)
									.retryOnConnectionFailure(true)
									.build()
			)
			.addConverterFactory(ScalarsConverterFactory.create())
			.addConverterFactory(JacksonConverterFactory.create(ObjectMapper().registerModule(KotlinModule.Builder().build())))
			.build().create(WordpressApi::class.java)
	}

	/**
	 * Suspends until the callback resumes with the body, or throws the failure or error-body
	 * exception.
	 */
	suspend fun <T> awaitResponse(call: Call<T>): T {
		return suspendCoroutine {
			call.enqueue(ContinuationCallback(it))
		}
	}
}
