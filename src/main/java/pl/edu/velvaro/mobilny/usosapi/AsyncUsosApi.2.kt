package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import app.ui.runSuspendCatching
import pl.edu.velvaro.mobilny.UsosApiModels.cards.MCard
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.CourseTest
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Room
import pl.edu.velvaro.mobilny.UsosApiModels.news.Article
import pl.edu.velvaro.mobilny.UsosApiModels.news.News
import pl.edu.velvaro.mobilny.UsosApiModels.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.UsosApiModels.progs.Programme
import pl.edu.velvaro.mobilny.UsosApiModels.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService

suspend fun getLecturerTestsList(
        fields: List<String> = listOf("course_edition[course|term]", "is_limited_to_groups",
                "class_groups[number|course_unit_id]", "root[id|name|description]")

):
        List<CourseTest> {
    // Sends active_terms_only as "false", so tests from all terms are requested, not only active
    // ones.
    val params = mapOf(
            "active_terms_only" to "false",
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getLecturerTestsList, params)
}

suspend fun getMCard():
        MCard {
    // MCard takes no query parameters, so an empty map is passed.
    val params = mapOf<String, String>()
    return asyncApiCall(UsosApiService::getMCard, params)
}

suspend fun getNewsArticle(id: String, fields: List<String>):
        Article {
    val params = mapOf(
            "article_id" to id,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getArticle, params)
}

suspend fun getNewsPage(start: Int, howMany: Int, facultiesFilter: Iterable<String> = listOf(),
        imageSizes: Iterable<String>, fromDate: String):
        News {
    // The requested image sizes go inside image_urls[...], e.g. sizes "s" and "m" give
    // image_urls[s|m].
    val fields = "items[article[id|publication_date|title|headline_html|" +
            "content_html|faculty[id]|event|image_urls[${TextUtils.join("|", imageSizes)}]]]"
    val params = hashMapOf<String, String>()
    // An empty fromDate leaves from_date out of the request entirely.
    if (fromDate != "") params["from_date"] = fromDate
    params["fields"] = fields
    params["num"] = howMany.toString()
    params["start"] = start.toString()
    // facpattern is sent only for a non-empty filter, so the default empty list applies no faculty
    // restriction.
    if (facultiesFilter.any()) params["facpattern"] = TextUtils.join("|", facultiesFilter)
    return asyncApiCall(UsosApiService::getNews, params)
}

suspend fun getOauthAccessToken(
        verifier: String
):
        String {
    val params = mapOf("oauth_verifier" to verifier)
    return asyncApiCall(UsosApiService::getAccessToken, params)
}

suspend fun getOauthRequestToken(
        redirectUrl: String,
        scopes: List<String> = UsosApi.defaultScopes,
        checkSupportedScopes: Boolean = true
):
        String {
    // Keep only the scopes supported by the server's API version; if the version is unavailable, keep all
    val scopes_ = if (checkSupportedScopes) {
        // A failed version lookup yields null here, so the fallback below sends every requested
        // scope instead of failing the token request.
        runSuspendCatching { getUsosApiInfo().machineVersion }?.let { usosApiVersion ->
            scopes.filter { UsosApi.isScopeSupported(it, usosApiVersion) }
        } ?: scopes
    } else {
        scopes
    }

    val params = mapOf(
            "oauth_callback" to redirectUrl,
            "scopes" to TextUtils.join("|", scopes_)
    )
    return asyncApiCall(UsosApiService::getRequestToken, params)
}

suspend fun getPrimaryGroups(
        groups: List<String>,
        fields: List<String>
):
        Map<String, PrimaryGroup> {
    val params = mapOf(
            "fields" to TextUtils.join("|", fields),
            "primary_group_ids" to TextUtils.join("|", groups)
    )
    return asyncApiCall(UsosApiService::getPrimaryGroups, params)
}

suspend fun getProgrammesInfo(
        programmesIds: Iterable<String>,
        fields: List<String> = listOf("faculty[id]")
):
        Map<String, Programme> {
    val params = hashMapOf<String, String>()
    params["programme_ids"] = TextUtils.join("|", programmesIds)
    params["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getProgrammes, params)
}

suspend fun getRegistrationRounds(
        facultyId: String?,
        dateRanges: List<Pair<String, String>>
):
        List<RegistrationRound> {
    // Builds one parameter map per date range; an empty dateRanges list makes no calls and returns
    // an empty list.
    val params = dateRanges.map { (start, end) ->
        val defaultParams = mapOf(
                "user_related" to "true",
                "start_date" to start,
                "end_date" to end,
                "fields" to "id|name|start_date|end_date|registration[id|description]"
        )
        // faculty_id is sent only when a faculty is given; with null the query is not narrowed by
        // faculty.
        val facultyParams = if (facultyId != null) mapOf("faculty_id" to facultyId) else emptyMap()

        defaultParams + facultyParams
    }

    return params.map {
        // Calls run one after another, each suspending until its round list arrives; rounds found
        // in overlapping ranges appear more than once until distinct() removes equal entries,
        // keeping the first occurrence order.
        asyncApiCall(UsosApiService::getRegistrationRounds, it)
    }.flatten().distinct()
}

suspend fun getRoom(
        roomId: String,
        fields: List<String>
):
        Room {
    val params = mapOf(
            "room_id" to roomId,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getRoom, params)
}
