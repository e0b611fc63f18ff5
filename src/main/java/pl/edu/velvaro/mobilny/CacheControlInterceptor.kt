package pl.edu.velvaro.mobilny

import v.f0
import v.j0.h.f
import v.x_2

internal object CacheControlInterceptor : x_2 {
    override fun a(chain: x_2.a): f0 {
        val realChain = chain as f
        val originalResponse = realChain.a(realChain.e)
        // 31536000 seconds is 365 days.
        val cacheControl = "max-age=31536000"
        val builder = f0.a(originalResponse)
        // Overwrites the server's Cache-Control so every response is cached for a year, whatever
        // the server sent.
        builder.d("Cache-Control", cacheControl)
        return builder.a()
    }
}
