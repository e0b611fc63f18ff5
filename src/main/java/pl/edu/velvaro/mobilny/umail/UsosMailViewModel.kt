/*
 * Builds the mail group tree in three nested rounds of getPrimaryGroups requests: the ".Umail()"
 * root yields term subgroups, the term ids yield course groups, and those courses' subgroup ids
 * yield the primary course groups. Custom user groups are fetched separately. The model is cached
 * for two hours, but the selection is cleared from the cached copy, so it only lives in liveData.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import helpers.AnimationHelper
import app.mail.model.UsosMailModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getCustomUserGroups
import pl.edu.velvaro.mobilny.usosapi.getPrimaryGroups

class UsosMailViewModel(arguments: Bundle)
    : UsosViewModel<UsosMailModel>(arguments) {

    override suspend fun fetchModel(): UsosMailModel {
        val customUserGroups = getCustomUserGroups()

        val termRootGroup = getPrimaryGroups(
            groups = listOf(".Umail()"),
            fields = listOf("subgroups[id|name]"),
        )[".Umail()"]
        // Terms are taken in reversed order; a missing root or missing subgroups gives an empty
        // list.
        val terms = termRootGroup?.subgroups?.reversed().orEmpty()

        val userCourses = terms.mapNotNull { it.id }.let {
            // With no term ids the request is skipped and the map is empty; entries with null
            // values are dropped.
            if (it.isEmpty()) {
                return@let emptyMap()
            }
            getPrimaryGroups(
                groups = it,
                fields = listOf("subgroups[id|name]"),
            ).filter { it.value != null }
        }

        val primaryCourseGroups = userCourses.values.flatMap { it.subgroups.orEmpty() }
            .mapNotNull { it.id }.let {
                // With no course subgroup ids no request is made, and orEmpty turns the null into
                // an empty map.
                if (it.isEmpty())
                    return@let null
                getPrimaryGroups(
                    groups = it,
                    fields = listOf("subgroups[id|name]"),
                ).filter { it.value != null }
            }.orEmpty()
        // The selection starts empty, and the last value records when the fetch finished.
        return UsosMailModel(
            terms,
            userCourses,
            primaryCourseGroups,
            customUserGroups,
            listOf(),
            AnimationHelper.currentTimeMillis(),
        )
    }

    override fun isCacheable() = true

    /**
     * Interceptor to prevent caching
     * selectedGroupIds
     */
    override fun saveToCache(model: UsosMailModel) {
        super.saveToCache(model.copy(selectedGroupIds = emptyList()))
    }

    fun setSelectedGroupIds(items: List<String>) {
        // Requires liveData to already hold a model; only selectedGroupIds is replaced in the
        // copy.
        liveData.value = liveData.value!!.copy(selectedGroupIds = items)
    }

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours.
     */
    override val cacheTimeoutMs: Long
        get() = 2 * 60 * 60 * 1000L
}
