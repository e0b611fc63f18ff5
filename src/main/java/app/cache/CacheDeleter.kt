/*
 * Deletes the named file from the app cache directory and returns whether File.delete succeeded.
 */
package app.cache

import java.io.File
import pl.edu.velvaro.mobilny.MusosApplication

class CacheDeleter(private val filename: String) : () -> Boolean {

	override fun invoke(): Boolean {
		val path = "${MusosApplication.app.cacheDir.path}/$filename"

		return File(path).delete()
	}
}
