/*
 * Pairs an inherited string-keyed map of surveys with a survey list that defaults to empty;
 * removing a key first drops the matching listed surveys, then hands the key to the inherited
 * removal.
 */
package app.survey.model

import app.viewmodel.StringKeyValueMap

/**
 * Cache class representing survey module model.
 */

class SurveysModuleModel @JvmOverloads constructor(
        /** A list of user's surveys. */
        val surveysList: SurveysListModel = SurveysListModel(mutableListOf())
) : StringKeyValueMap<SurveyModel>() {

    override fun remove(key: String): SurveyModel? {
        // removeAll deletes every survey whose id matches, duplicates included; a key with no
        // match leaves the list unchanged.
        surveysList.surveys.removeAll {
            it.id == key
        }

        return super.remove(key)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SurveysModuleModel) return false

        // Only the survey list is compared, so entries held through the inherited map play no part
        // in equality or in the hash.
        return surveysList == other.surveysList
    }

    override fun hashCode(): Int {
        return surveysList.hashCode()
    }

    override fun toString(): String {
        return "SurveysModuleModel(" +
                "surveysList=$surveysList" +
                ")"
    }

    companion object {
        val className: String = SurveysModuleModel::class.qualifiedName!!
    }
}
