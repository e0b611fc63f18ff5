/*
 * Base for fragments that hold their model in a field rather than a ViewModel. onCreateView
 * delegates to createContentView. Two routes end in onModelLoaded: showCachedModel replays the
 * held model, and downloadModel fetches, stores and then shows a new one.
 */
package pl.edu.velvaro.mobilny.fragmentbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import app.viewmodel.Timestamped

/**
 * Fragment that keeps its model itself (no ViewModel): the content view comes from
 * createContentView, and each loaded model, cached or downloaded, goes to onModelLoaded.
 */
@Deprecated("Fragments should use ViewModels and UsosFragment as base class")
abstract class FragmentBase<Model : Timestamped> : Fragment() {
  var model: Model? = null

  abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

  abstract fun onModelLoaded(model: Model)

  abstract suspend fun fetchModel(): Model

  // Shows the held model, if any.
  fun showCachedModel() {
    // Does nothing while no model has been loaded or assigned.
    model?.let { onModelLoaded(it) }
  }

  // Called after a cached model was shown.
  open fun onCachedModelShown() {}

  // Fetches a new model, keeps it and shows it.
  suspend fun downloadModel() {
    // If fetchModel throws, the held model stays as it was and nothing is shown.
    val downloaded = fetchModel()
    // Stored before onModelLoaded, so code run from onModelLoaded and any later showCachedModel
    // see the new model.
    model = downloaded
    onModelLoaded(downloaded)
  }

  fun setStatusBarColor(@ColorInt color: Int) {
    // Does nothing when the fragment is not attached to an activity.
    activity?.window?.statusBarColor = color
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    createContentView(inflater, container, savedInstanceState)
}
