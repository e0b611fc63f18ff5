/*
 * Network interceptor that sets the Cache-Control header of every response to max-age=31536000,
 * which is one year in seconds. Any value the server sent is replaced, so the client's cache
 * treats the response as fresh for that long.
 */
package pl.edu.velvaro.mobilny

import okhttp3.Interceptor
import okhttp3.Response

internal object CacheControlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        val cacheControl = "max-age=31536000"
        val builder = originalResponse.newBuilder()
        builder.header("Cache-Control", cacheControl)
        return builder.build()
    }
}
