/*
 * Loads data for the grades screen. fetchModel fetches the user's courses first, then asks for the
 * grades of all their course ids, and returns terms, course editions and grades together as a
 * GradesModel. The model is cached under GradesModel.QUALIFIED_NAME. A REFRESH_GRADES flag in
 * CacheStore makes the cache count as expired until the next save sets the flag back to false.
 */
package pl.edu.velvaro.mobilny.GradesModule

import android.os.Bundle
import android.text.TextUtils

import app.cache.CacheStore
import app.calendar.cleanText
import app.grades.model.GradesModel

import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getGrades
import pl.edu.velvaro.mobilny.usosapi.getUserCourses

class GradesViewModel(arguments: Bundle) : UsosViewModel<GradesModel>(arguments) {
    override fun isCacheable() = true
    override val cacheKey = GradesModel.QUALIFIED_NAME

    override suspend fun fetchModel(): GradesModel {
        val userCourses = getUserCourses()
        val courseIds = userCourses.courseEditions?.keys.orEmpty()
        // The field selector ends in "sessions[number|issuer_grades[value_symbol|...|passes]]".
        // Any fields that FeaturesChecker returns for DateAcquisition are joined in after
        // "passes".
        val grades = getGrades(
            courseIds, listOf(
                "id", "type_id", "type_description", "course_unit[id]", """sessions[number|issuer_grades[""" +
                        TextUtils.join(
                            "|",
                            listOf(
                                "value_symbol", "date_modified", "counts_into_average", "modification_author",
                                "comment", "passes"
                            )
                                .plus(FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Grade.DateAcquisition))
                        ) +
                        "]]"
            )
        )
        // Terms whose cleaned name is empty are dropped. The rest are sorted by id and then
        // reversed, so the highest id comes first. Null terms give an empty list.
        return GradesModel(
            userCourses.terms?.filter { it.name.cleanText().isNotEmpty() }
                ?.sortedBy { it.id }
                ?.reversed()
                ?: emptyList(),
            userCourses.courseEditions.orEmpty(),
            grades
        )
    }

    override fun isCacheExpired(model: GradesModel): Boolean {
        // A missing flag counts as false, so only the base expiry rule applies.
        return super.isCacheExpired(model) || (CacheStore.readByKey<Boolean>(CacheStore.CacheKey.REFRESH_GRADES) ?: false)
    }

    override fun saveToCache(model: GradesModel) {
        super.saveToCache(model)
        // The flag is cleared only after the base save returns, so it stays set if that save
        // throws.
        CacheStore.writeByKey(CacheStore.CacheKey.REFRESH_GRADES, false)
    }


}
