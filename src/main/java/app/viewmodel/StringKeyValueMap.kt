package app.viewmodel

abstract class StringKeyValueMap<V : Timestamped> : AbstractValueMap<String, V>() {
	/**
	 * Final so subclasses cannot change key lookup.
	 */
	final override fun containsKey(key: String) = super.containsKey(key)
}
