package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BundleViewModelFactory(
	val arguments: Bundle
) : ViewModelProvider.Factory {

	// The view model class must have a constructor taking the arguments bundle
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		// Fails with NoSuchMethodException if the model class has no public constructor taking a
		// Bundle.
		return (modelClass.getConstructor(Bundle::class.java).newInstance(arguments) as T)
	}
}
