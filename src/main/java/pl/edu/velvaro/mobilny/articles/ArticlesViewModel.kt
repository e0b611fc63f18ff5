/*
 * Builds a cacheable ArticleStore from USOS news items and recent WordPress articles. fetchModel
 * loads the news first and looks up the faculty path of each faculty the news names. It then
 * collects the user's programmes and faculties and fetches thirty WordPress articles. Each news
 * item is turned into an ArticleModel and stored in articlesById under its articleId. Before that,
 * its faculty id is replaced by the first id on its faculty path when a path is found.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle

import app.calendar.collectFacultyIds
import app.calendar.collectProgrammeIds
import app.articles.list.NewsLoader
import app.news.model.ArticleModel
import app.news.model.ArticleStore

import helpers.AnimationHelper

import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.progs.Programme
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getFaculties
import pl.edu.velvaro.mobilny.usosapi.getProgrammesInfo
import pl.edu.velvaro.mobilny.usosapi.getUserProgrammes

class ArticlesViewModel(arguments: Bundle) : UsosViewModel<ArticleStore>(arguments) {
    override suspend fun fetchModel(): ArticleStore {
        // 1. USOS news
        val searchResponse = NewsLoader.fetchNews(emptyList(), "")
        // A null items list gives no ids, and distinct asks for each faculty only once.
        val facultyIds = searchResponse.items?.mapNotNull { it.article?.faculty?.id }?.distinct() ?: emptyList()

        // Skips the faculty request entirely when no news item names a faculty.
        val facultiesWithParents: Map<String, Unit> = if (facultyIds.isNotEmpty()) {
            getFaculties(facultyIds, listOf("path[id]"))
        } else {
            emptyMap()
        }


        // 2. General
        // USOS programmes
        val programmes = getUserProgrammes()
        val programmeIds = programmes.collectProgrammeIds()
        val programmesInfo = getProgrammesInfo(programmeIds)

        // User's faculties
        val userFaculties = fetchUserFaculties(programmesInfo)


        // 3. Fetch articles from Wordpress
        val wordpressArticles = NewsLoader.fetchRecentArticles(30)


        val allParents: List<List<Unit>> = (userFaculties ?: emptyMap()).values.map { it?.path ?: emptyList() }
        val facultyParents = allParents.filter { it.isNotEmpty() }.drop(1) // No general University

        val model = ArticleStore()
        model.articles = wordpressArticles
        model.articlesById = HashMap()
        model.lastUpdateTimestampMs = AnimationHelper.currentTimeMillis()

        searchResponse.items?.forEach { newsItem ->

            var facultyId = newsItem.article?.faculty?.id
            if (facultyId == null)
                facultyId = ""
            val parents = facultiesWithParents[facultyId]?.path
            // For a faculty whose path is [A, B], the item is filed under A, the first entry of
            // its path.
            val universitywideFacultyId = parents?.firstOrNull()?.id
            if (universitywideFacultyId != null)
                facultyId = universitywideFacultyId

            val article = ArticleModel.fromArticle(
                newsItem.article, programmesInfo, userFaculties, facultyId
            )


            if (article != null) {
                // Articles that fromArticle rejects, or that have no articleId, are dropped, and a
                // repeated articleId keeps the later article.
                article.articleId?.let { model.articlesById[it] = article }
            }
        }

        return model
    }

    override fun isCacheable() = true

    /**
     * Returns the faculties of the user's employment positions and of the given programmes, each
     * with its path ids, or an empty map without a request when there are none.
     */
    suspend fun fetchUserFaculties(
                programmes: Map<String, Programme>
    ): Map<String, Unit>? {
        val user = getBasicUserData()
        val employeeFacultyIds = (user.employmentPositions ?: emptyList()).mapNotNull {
            it.faculty?.id
        }.toHashSet()
        val programmeFacultyIds = programmes.collectFacultyIds()
        // Both sources go into one getFaculties call, so each faculty is fetched with its path in
        // a single request.
        val ids = programmeFacultyIds + employeeFacultyIds
        if (ids.isEmpty())
            return emptyMap()

        return getFaculties(ids, listOf("path[id]"))
    }
}
