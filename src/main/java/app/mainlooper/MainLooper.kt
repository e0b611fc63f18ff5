package app.mainlooper

import android.os.Looper

/**
 * Set up on first access. The !! throws if no main looper exists.
 */
public object MainLooper {
  /**
   * The application's main thread [Looper].
   */
  @JvmField
  public val MAIN_LOOPER: Looper = Looper.getMainLooper()!!

  init {
    // Reads the main thread eagerly; the value is not kept.
    MAIN_LOOPER.thread
  }
}
