/*
 * Lazily gets a view model whose constructor takes an arguments bundle. On first access it reads
 * the bundle, builds the factory, fetches the store and asks ViewModelProvider for an instance
 * keyed by class name and arguments. It then caches that instance in viewModel.
 */
package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

class BundleViewModelLazy<VM : ViewModel>(
	val viewModelClass: KClass<VM>,
	val storeProducer: () -> ViewModelStore,
	val argumentsSource: () -> Bundle,
	val factoryProducer: (Bundle) -> BundleViewModelFactory
) : Lazy<VM> {

	var viewModel: VM? = null

	override val value: VM
		get() = viewModel ?: run {
			// For a bundle with b=2 and a=1 the key ends in (a, 1), (b, 2); a null value becomes
			// an empty string.
			val arguments = argumentsSource()
			val factory = factoryProducer(arguments)
			val store = storeProducer()
			// The key holds the sorted arguments, so each set of arguments gets its own view model
			val stringKey = "UsosModel:${viewModelClass.qualifiedName!!}:${
			arguments.keySet().sorted()
				.map { it to (arguments[it]?.toString() ?: "") }
				.joinToString()
			}"

			ViewModelProvider(store, factory).get(stringKey, viewModelClass.java)
		}.also { viewModel = it }

	override fun isInitialized() = viewModel != null
}
