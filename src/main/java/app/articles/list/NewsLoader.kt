/*
 * Gathers news from two feature-gated sources, each read in pages of 100. fetchNews merges USOS
 * news pages into one News while the API reports more. fetchArticles reads all WordPress posts,
 * fetches each distinct featured media once, and maps posts to ArticleModel entries flagged as
 * university HTML content. fetchRecentArticles turns a day offset into a date query and logs, then
 * wraps, any failure.
 */
package app.articles.list

import app.calendar.formatDate
import app.calendar.logErrorMessage
import app.usos.models.LocalizedName
import app.network.wordpress.WordpressApiClient
import app.news.model.ArticleModel
import app.ui.runSuspendCatching
import java.util.Calendar
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.UsosApiModels.news.News
import pl.edu.velvaro.mobilny.UsosApiModels.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.UsosApiModels.wordpress.WordpressPost
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getNewsPage

object NewsLoader {

    /**
     * Built on first use, so nothing is created unless a WordPress call is made.
     */
    private val wordpressService: WordpressApiClient by lazy { WordpressApiClient() }

    suspend fun fetchNews(ids: Iterable<String>, query: String?) =
        News(listOf(), true).apply {
            if (!FeaturesChecker.isEnabled(Feature.ModuleElement.News.ApiNews)) {
                nextPage = false
            } else {
                val neededFields = listOf(
                    ArticleModel.getSmallImageSize(),
                    ArticleModel.mediumImageSize,
                    ArticleModel.bigImageSize
                )
                var i = 0
                while (nextPage) {
                    // Offset is page index times page size, so the third pass (i = 2) starts at
                    // 200. A null query is sent as an empty string.
                    val newPartial = getNewsPage(i * 100, 100, ids, neededFields, query.orEmpty())
                    nextPage = newPartial.nextPage
                    items = (items ?: listOf()) + (newPartial.items ?: listOf())
                    i++
                }
            }
        }

    suspend fun fetchArticles(query: String?): List<ArticleModel> {
        // Appends a midnight time to the date query, while null stays null.
        val queryDate = query?.plus("T00:00:00")
        val postsRaw = mutableListOf<WordpressPost>()
        var postsIncomplete = true
        var page = 1
        while(postsIncomplete) {
            val newPartial = if(!FeaturesChecker.isEnabled(Feature.ModuleElement.News.Wordpress))
                listOf<WordpressPost>()
            else
                wordpressService.awaitResponse(wordpressService.apiService.getPosts(page, 100, queryDate))
            postsRaw.addAll(newPartial)
            // A page shorter than 100 ends the loop: a full page fetches page 2, but 37 posts stop
            // it. With the feature off, the first empty list ends it.
            postsIncomplete = newPartial.size >= 100
            page++
        }
        // Values may be null, which leaves that post's image URLs empty below.
        val postMedia: Map<String, WordpressMedia?> = postsRaw
        .filter { it.featuredMedia != null }
        .map { it.featuredMedia!! }.distinct()
        .associateWith { runSuspendCatching {
            if(!FeaturesChecker.isEnabled(Feature.ModuleElement.News.Wordpress))
                WordpressMedia()
            else
                wordpressService.awaitResponse(wordpressService.apiService.getMedia(it))
        } }
        // IDs get a WP prefix, and the date's T becomes a space. Title and content fill both
        // localized variants. The two larger images share the resource-named size, while the small
        // one uses thumbnail.
        return postsRaw.map { ArticleModel(
            "WP"+it.id,
            it.date?.replace("T", " ") ?: "",
            LocalizedName(it.title?.rendered, it.title?.rendered),
            null,
            LocalizedName(it.content?.rendered, it.content?.rendered),
            null,
            postMedia[it.featuredMedia]?.mediaDetails?.sizes?.get("thumbnail")?.sourceUrl ?: "",
            postMedia[it.featuredMedia]?.mediaDetails?.sizes?.get(
                MusosApplication.app.getString(R.string.wordpress_featured_media_size))
                ?.sourceUrl ?: "",
            postMedia[it.featuredMedia]?.mediaDetails?.sizes?.get(
                MusosApplication.app.getString(R.string.wordpress_featured_media_size))
                ?.sourceUrl ?: "",
            null,
            isFromMyFaculty = false,
            isFromUniversity = true,
            htmlContent = true)}
    }

    suspend fun fetchRecentArticles(daysAgo: Int): List<ArticleModel> {
        val timeAgo = Calendar.getInstance()
        // Subtracts daysAgo from today: 7 gives the date a week back.
        timeAgo.add(Calendar.DAY_OF_YEAR, -daysAgo)
        try {
            return NewsLoader.fetchArticles(timeAgo.time.formatDate())
        } catch (ex: Exception) {
            logErrorMessage(ex.message)
            logErrorMessage(ex.toString())
            throw ApiFailureException(null, ex, null, ex)
        }
    }
}
