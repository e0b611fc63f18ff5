/*
 * Loads a Timestamped model into liveData on first access, serving a cached copy younger than
 * cacheTimeoutMs or else calling fetchModel in viewModelScope. When isCacheable is true, fetched
 * and edited models are written under cacheKey; fetch failures go to errorLiveData, which is
 * cleared to null after a successful fetch.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.CacheStore.AppProvider
import app.cache.CacheDeleter
import app.cache.CacheStore
import app.cache.CacheStore.ObjectReader
import app.ui.runOrNull
import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import java.util.Date
import kotlinx.coroutines.launch

abstract class UsosViewModel<M : Timestamped>(val arguments: Bundle) : ViewModel() {

  open val cacheTimeoutMs: Long = 5 * 60 * 1000

  val liveDataLazy: Lazy<MutableLiveData<M>> =
    lazy {
      // The lazy runs loadModel while it creates the holder, so loading starts only when liveData
      // is first read.
      MutableLiveData<M>().also { loadModel(it) }
    }

  val errorLiveData = MutableLiveData<Exception>()

  val liveData by liveDataLazy

  abstract fun isCacheable(): Boolean

  open val cacheKey: String get() {
    return javaClass.kotlin.qualifiedName ?: ""
  }

  open fun isCacheExpired(model: M): Boolean {
    val now = (Date()).time
    // Example: a model stamped 400000 ms ago, against the 300000 ms default, gives true, so it is
    // fetched again.
    return now - model.lastUpdateTimestampMs > cacheTimeoutMs
  }

  // Serves a fresh cached model if there is one, otherwise fetches it in the background.
  fun loadModel(liveData: MutableLiveData<M>) {
    val cachedModel = if (isCacheable()) loadFromCache() else null

    if (cachedModel != null && !isCacheExpired(cachedModel)) {
      liveData.postValue(cachedModel)
    } else if (!UsosApi.isApiDisabled()) {
      viewModelScope.launch {
        try {
          val model = fetchModel()
          // Stamping before the save lets the cached copy carry its fetch time for isCacheExpired.
          model.lastUpdateTimestampMs = Date().time
          if (isCacheable()) saveToCache(model)
          liveData.postValue(model)
          errorLiveData.postValue(null)
        } catch (e: Exception) {
          errorLiveData.postValue(e)
        }
      }
    }
  }

  fun updateModel(notifyObservers: Boolean = true, block: M.() -> Unit) {
    // Fails when no model has been set yet, so call this only after liveData holds a value.
    val model = requireNotNull(liveData.value)
    block(model)
    if (isCacheable()) saveToCache(model)
    if (notifyObservers) {
      // Direct assignment must run on the main thread, unlike the postValue calls in loadModel.
      liveData.value = model
    }
  }

  fun clearCacheAndReload() {
    val key = cacheKey
    runOrNull(CacheDeleter(key))
    loadModel(liveData)
  }

  fun reload() {
    loadModel(liveData)
  }

  open fun saveToCache(model: M) {
    CacheStore.writeObject(cacheKey, model)
  }

  @Throws(IllegalAccessException::class, InstantiationException::class)
  abstract suspend fun fetchModel(): M

  @Suppress("UNCHECKED_CAST")
  open fun loadFromCache(): M? {
    val cacheKey = this.cacheKey

    if (!CacheStore.enabled) return null

    return runOrNull(AppProvider)?.let {
      if (!it.cacheDir.exists() || !it.cacheDir.canWrite() || !it.cacheDir.canRead()) {
        return null
      }
      return runOrNull(ObjectReader(cacheKey)) as M?
    }
  }

  // Runs the task and publishes its exception, or null when it succeeds.
  inline fun runTask(crossinline task: suspend () -> Unit) {
    viewModelScope.launch {
      errorLiveData.postValue(
        try {
          task()
          null
        } catch (e: Throwable) {
          // Throwables that are not Exceptions are posted as null, the same as success.
          e as? Exception
        }
      )
    }
  }
}
