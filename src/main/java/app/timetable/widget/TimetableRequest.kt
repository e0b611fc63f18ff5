/*
 * Builds the request parameters and calls getTimetable through asyncApiCall, returning whatever
 * list that call yields.
 */
package app.timetable.widget

import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.asyncApiCall

/**
 * One user timetable request with the given parameters; parameters without a value are left out.
 */
class TimetableRequest(private val options: Map<String, String?>) {
    suspend fun fetch(langpref: String?): List<Timetable>? {
        val params = HashMap<String, String>()
        // Options whose value is null are never sent.
        options.forEach { (key, value) -> if (value != null) params[key] = value }
        // langpref is written after the options, so it replaces any langpref key that came in
        // through them.
        langpref?.let { params["langpref"] = it }
        return asyncApiCall(UsosApiService::getTimetable, params)
    }
}
