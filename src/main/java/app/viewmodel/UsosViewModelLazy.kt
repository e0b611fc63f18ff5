/*
 * Fragment extensions that give keyed, argument-aware view models. getViewModelOf fetches at once
 * the instance that a caller with no arguments would get.
 */
package app.viewmodel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

/**
 * Lazy view model of the given class in the activity's store, built with the bundle from
 * argumentsSource and keyed by the class and those arguments.
 */
fun <VM : ViewModel> Fragment.usosViewModel(viewModelClass: KClass<VM>, argumentsSource: () -> Bundle): Lazy<VM> =
	BundleViewModelLazy(viewModelClass, FragmentStoreProducer(this), argumentsSource, BundleFactoryFunction)

/**
 * The view model another screen without arguments uses (the same store and key), e.g. to reload it.
 */
fun <VM : ViewModel> Fragment.getViewModelOf(viewModelClass: KClass<VM>): VM =
	usosViewModel(viewModelClass) { Bundle.EMPTY }.value

/**
 * Reified form: the class comes from the type argument, as in getViewModelOf<UserViewModel>().
 */
inline fun <reified VM : ViewModel> Fragment.getViewModelOf(): VM = getViewModelOf(VM::class)
