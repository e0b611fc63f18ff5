/*
 * Builds the model for the fragment's card entry from one API info request that asks only for
 * mcards_support; the result may be cached.
 */
package pl.edu.velvaro.mobilny.evdatra

import android.os.Bundle
import app.evdatra.model.EvdaTraModel
import app.ui.runSuspendCatching
import pl.edu.velvaro.mobilny.UsosApiModels.apisrv.Apisrv
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo

class EvdaTraViewModel(arguments: Bundle) : UsosViewModel<EvdaTraModel>(arguments) {
    override fun isCacheable() = true

    override suspend fun fetchModel(): EvdaTraModel {
        // A failed request gives null here, so support falls back to false instead of failing the
        // whole fetch.
        val apisrv: Apisrv? = runSuspendCatching { getUsosApiInfo(listOf("mcards_support")) }
        val mcardsSupport = apisrv?.mcardsSupport ?: false

        return EvdaTraModel(mcardsSupport)
    }
}
