/*
 * Declares the Retrofit endpoints for the WordPress REST API. A null query argument leaves that
 * parameter out of the URL.
 */
package app.network.wordpress

import pl.edu.velvaro.mobilny.UsosApiModels.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.UsosApiModels.wordpress.WordpressPost
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WordpressApi {

	@GET("wp-json/wp/v2/posts")
	fun getPosts(@Query("page") page: Int?, @Query("per_page") perPage: Int?, @Query("after") date: String?): Call<List<WordpressPost>>

	@GET("wp-json/wp/v2/media/{id}")
	fun getMedia(@Path("id") media_id: String): Call<WordpressMedia>
}
