/*
 * Serializable MutableMap base whose values must be Timestamped and whose map operations all
 * delegate to the map given at construction, a new HashMap by default. That map is kept by
 * reference, not copied, so changes made through either object show in both.
 */
package app.viewmodel

import java.io.Serializable

abstract class AbstractValueMap<K, V : Timestamped>(
	entries: MutableMap<K, V> = HashMap()
) : MutableMap<K, V>, Serializable {
	private val map: MutableMap<K, V> = entries

	override fun containsValue(value: V) = map.containsValue(value)

	/**
	 * entries, keys and values are the wrapped map's live views, so removing through them changes
	 * this map.
	 */
	override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
		get() = map.entries

	override operator fun get(key: K) = map[key]

	override val keys: MutableSet<K>
		get() = map.keys

	override fun put(key: K, value: V): V? = map.put(key, value)

	override fun clear() = map.clear()

	override fun containsKey(key: K) = map.containsKey(key)

	/**
	 * remove is routed through private removeKey, which calls remove on the wrapped map.
	 */
	override fun remove(key: K) = removeKey(key)

	override fun isEmpty(): Boolean = map.isEmpty()

	override fun putAll(from: Map<out K, V>) = map.putAll(from)

	override val values: MutableCollection<V>
		get() = map.values

	override val size: Int
		get() = map.size

	private fun removeKey(key: K) = map.remove(key)
}
