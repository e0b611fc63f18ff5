package app.barcode

import r.e.a.g
import r.e.a.h
import r.e.a.i

class ListenerAdapter(
	private val listener: (i?) -> Any
) : h {

	override fun a(event: i?) {
		listener(event)
	}

	/**
	 * Batch events are handed to g.a rather than to the listener.
	 */
	override fun b(list: MutableList<i>?) {
		g.a(this, list)
	}
}
