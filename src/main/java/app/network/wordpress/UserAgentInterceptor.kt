/*
 * Sets the User-Agent header on every outgoing request, replacing any existing value, before
 * passing it down the chain.
 */
package app.network.wordpress

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor (userAgent: String) : Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response {
		val originalRequest = chain.request()
		val requestWithUserAgent = originalRequest.newBuilder()
				.header("User-Agent", "MobileUSOS 1.8.2")
				.build()
		return chain.proceed(requestWithUserAgent)
	}
}
