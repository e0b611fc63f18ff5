package app.model.tests

import pl.edu.velvaro.mobilny.welranor.TestNodesViewModel

/**
 * Adapts a reload (cache cleared) of the view model to a plain no-argument function.
 */
class TestNodesRefreshFunction(private val model: TestNodesViewModel): () -> Unit {
	override fun invoke() {
		model.clearCacheAndReload()
	}
}
