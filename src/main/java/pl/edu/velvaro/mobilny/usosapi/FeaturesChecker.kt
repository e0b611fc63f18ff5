package pl.edu.velvaro.mobilny.usosapi

import app.calendar.compareVersions
import app.usos.models.Lecturer

@Suppress("LocalVariableName")
object FeaturesChecker {
	enum class DisabledReason {
		ENABLED,
		CONFIG,
		API_VERSION,
		USER
	}

	/**
	 * Collects the singleton objects declared directly inside Feature.Module; nested classes that
	 * are not objects map to null and are dropped by filterIsInstance.
	 */
	val modules = Feature.Module::class.nestedClasses
		.map { it.objectInstance }
		.filterIsInstance<Feature>()

	/**
	 * Looks two levels deep: each class nested in Feature.ModuleElement groups the feature objects
	 * that are collected here.
	 */
	val moduleElements = Feature.ModuleElement::class.nestedClasses
		.map { it.nestedClasses }
		.flatten()
		.map { it.objectInstance }
		.filterIsInstance<Feature>()

	const val experimentalApiEnabled = false

	fun fieldsIfAvailable(feature: Feature.ApiField): List<String> {
		return if (isAvailableByApiVersion(feature))
			feature.fields
		else
			listOf()
	}

	fun isAvailableByApiVersion(feature: Feature) =
		when {
			getApiVersion() == null -> false
			// A version at or above the feature's minimum counts as supported; an unknown API
			// version always disables the feature.
			compareVersions(getApiVersion()!!, feature.minApiVersion) >= 0 -> true

			else -> false
		}

	fun isAvailableToUser(feature: Feature, userModel: Lecturer?) =
		feature.userRequirements(userModel)


	/**
	 * Returns true if the feature is not disabled in config, the API version
	 * supports it and the user meets its requirements.
	 */
	fun isEnabled(feature: Feature, userModel: Lecturer? = null): Boolean {
		// Checks run in the same order as in whyIsDisabled, so the reported reason matches the
		// first failing check.
		return !feature.isDisabledInConfig &&
			isAvailableByApiVersion(feature) &&
			isAvailableToUser(feature, userModel)
	}

	/**
	 * If feature is enabled executes given [block], otherwise returns null.
	 *
	 * Throws any exceptions occurred inside [block]
	 */
	suspend fun <T> runIfEnabled(
		feature: Feature,
		userModel: Lecturer? = null,
		block: suspend () -> T
	) = if (isEnabled(feature, userModel))
		block()
	else
		null

	/**
	 * Returns the first reason why the feature is disabled, or [DisabledReason.ENABLED].
	 */
	fun whyIsDisabled(feature: Feature, userModel: Lecturer? = null) = when {
		// Only the first failing check is reported, with config taking precedence over API version
		// and user.
		feature.isDisabledInConfig -> DisabledReason.CONFIG
		!isAvailableByApiVersion(feature) -> DisabledReason.API_VERSION
		!isAvailableToUser(feature, userModel) -> DisabledReason.USER
		else -> DisabledReason.ENABLED
	}
}
