/*
 * Keeps the API version in memory and falls back to the cache store. When neither has it, starts a
 * background load from the server and stores the result through setApiVersion.
 */
@file:JvmName("FeaturesCheckerKt")

package pl.edu.velvaro.mobilny.usosapi

import android.util.Log
import app.cache.CacheStore
import app.calendar.logMessage
import app.ui.runSuspendCatching
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private var apiVersion: String? = null
fun getApiVersion(): String?
{
	if (apiVersion != null) {
		return apiVersion
	}

	val key = CacheStore.CacheKey.API_VERSION
	val cachedApiVersion = CacheStore.readByKey(key) as String?

	// A value set in the meantime takes precedence over the cached one
	apiVersion = apiVersion ?: cachedApiVersion

	// When no version is known, this call still returns null; the launched load fills it in only
	// for later calls.
	if (apiVersion == null) {
		GlobalScope.launch(Dispatchers.Main) {
			setApiVersion(runSuspendCatching {
				loadApiVersion()
			})
		}
		logMessage(Log.WARN, "api", "apiVersion not found")
	}

	apiVersion?.let {
		CacheStore.writeByKey(key, it)
	}

	return apiVersion
}

/**
 * A null value leaves any earlier version in place.
 */
fun setApiVersion(value: String?) {
	value?.let {
		apiVersion = it
	}
}

/**
 * The API's current version, asked from the server.
 */
suspend fun loadApiVersion(): String? = getUsosApiInfo().machineVersion
