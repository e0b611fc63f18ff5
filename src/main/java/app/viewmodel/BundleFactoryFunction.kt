package app.viewmodel

import android.os.Bundle

/**
 * Function object that wraps a bundle in a new BundleViewModelFactory.
 */
object BundleFactoryFunction : (Bundle) -> BundleViewModelFactory {

	override fun invoke(p1: Bundle): BundleViewModelFactory {
		return BundleViewModelFactory(p1)
	}
}
