package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import app.cache.CacheStore
import app.viewmodel.AbstractValueMap
import app.viewmodel.Timestamped
import kotlin.reflect.KClass

/*
Este ViewModel oferece mais abstração para salvar e recuperar dados do cache.
Os modelos M ficam guardados numa coleção do tipo C, indexados pela chave key.
*/
abstract class GenericCollectionCachedViewModel<M : Timestamped, C : AbstractValueMap<*, M>>(arguments: Bundle, private val cClass: KClass<C>) :
    UsosViewModel<M>(arguments) {

    /**
     * Selects which entry of the shared collection this view model reads and writes; every view
     * model of the same class shares one cache entry and differs only by this key.
     */
    abstract val key: Any

    final override fun isCacheable(): Boolean = true

    final override fun loadFromCache(): M? = CacheStore.readObject<AbstractValueMap<Any, M>>(cacheKey)?.get(key)

    // Caso não tenha dados em cachê, cria um novo Map
    final override fun saveToCache(model: M) {
        // When nothing is cached yet, a new empty collection is built by reflection, so C needs a
        // public no-argument constructor.
        @Suppress("UNCHECKED_CAST")
        val cache = (CacheStore.readObject<C>(cacheKey) ?: cClass.java.newInstance()) as AbstractValueMap<Any, M>
        // A model already stored under the same key is replaced; other keys in the collection are
        // kept.
        cache.put(key, model)
        CacheStore.writeObject(cacheKey, cache)
    }
}
