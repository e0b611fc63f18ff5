/*
 * Bridges a Retrofit callback to a suspended coroutine, so an enqueued call can resume its caller
 * exactly once. A failure resumes with its throwable. A response resumes with its body, or with an
 * exception built from the error body.
 */
package app.network.wordpress

import app.calendar.logErrorMessage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationCallback<T> (private val continuation: Continuation<T>) : Callback<T> {
	override fun onFailure(call: Call<T>?, t: Throwable?) {
		logErrorMessage(t.toString())
		// A null throwable still has to end the suspension, so a generic exception stands in.
		continuation.resumeWithException(t ?: Exception("Unknown error"))
	}

	override fun onResponse(call: Call<T>?, response: Response<T>?) {
		response?.body()?.let { body ->
			continuation.resume(body)
			return
		}
		// Reading the error body as a string consumes it.
		response?.errorBody()?.string()?.let { error ->
			continuation.resumeWithException(Exception(error))
			return
		}
		// With neither a body nor an error body, the coroutine receives a generic exception.
		continuation.resumeWithException(Exception("Empty response"))
	}
}
