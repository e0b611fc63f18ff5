package app.features.fragment

import android.os.Bundle
import pl.edu.velvaro.mobilny.fragmentbase.FragmentBaseList

/**
 * Restore step used for fragments built on a plain list.
 */
class RestoreStateAction(private val list: FragmentBaseList<*>) {
    suspend fun restore(bundle: Bundle) {
        // a plain list restores nothing from the bundle
    }
}
