package app.viewmodel

abstract class StringKeyValueMap<V : Timestamped> : AbstractValueMap<String, V>() {
	/**
	 * Final so subclasses cannot change key lookup.
	 */
	final override fun containsKey(key: String) = super.containsKey(key)

	// Declared here so the compiler bridges every remove call to a subclass's override.
	override fun remove(key: String): V? = super.remove(key)
}
