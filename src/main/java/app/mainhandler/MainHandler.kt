package app.mainhandler

import android.os.Build
import android.os.Handler
import android.os.Looper
import app.mainlooper.MainLooper.MAIN_LOOPER

/**
 * Holds a [Handler] on the application's main thread, asynchronous where the
 * platform allows it.
 */
public object MainHandler {
	/**
	 * The application's main-thread [Handler].
	 */
	@JvmField
	public val MAIN_HANDLER: Handler

	init {
		MAIN_HANDLER = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// Messages from an async handler are not held back by sync barriers.
			Handler.createAsync(MAIN_LOOPER)
		} else try {
			// Before API 28 the async flag is only reachable through the
			// (Looper, Callback, boolean) constructor.
			Handler::class.java
				.getDeclaredConstructor(
					Looper::class.java,
					Handler.Callback::class.java,
					Boolean::class.javaPrimitiveType
				)
				.newInstance(
					MAIN_LOOPER,
					null,
					true
				)
		} catch (ignored: NoSuchMethodException) {
			Handler(MAIN_LOOPER)
		}
	}
}
