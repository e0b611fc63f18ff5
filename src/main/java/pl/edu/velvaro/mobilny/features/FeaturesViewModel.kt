/*
 * Builds the features model directly from FeaturesChecker's current modules and module elements,
 * stamps it with the current time, and reports it as not cacheable.
 */
package pl.edu.velvaro.mobilny.features

import android.os.Bundle
import app.features.model.FeaturesModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class FeaturesViewModel(arguments: Bundle) :
  UsosViewModel<FeaturesModel>(arguments) {

  override suspend fun fetchModel() = FeaturesModel(
    modules = FeaturesChecker.modules,
    moduleElements = FeaturesChecker.moduleElements,
    lastUpdateTimestampMs = helpers.AnimationHelper.currentTimeMillis()
  )

  override fun isCacheable() = false
}
