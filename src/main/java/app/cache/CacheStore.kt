/*
 * Stores serializable objects as files in the app cache directory through Java object streams.
 * CacheKey constants are turned into file names. Every read and write first checks the enabled
 * flag and that the cache directory exists and can be read and written. If either check fails,
 * writes return false and reads return null. useCachedObject chains readObject, a caller block and
 * writeObject, so an object is updated in place.
 */
package app.cache

import app.ui.runOrNull
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import pl.edu.velvaro.mobilny.MusosApplication

object CacheStore {
	val AppProvider = { MusosApplication.app }

	var enabled = true

	var initialized = false

	fun isCacheAvailable(): Boolean {
		return runOrNull(AppProvider)
			?.let { context ->
				context.cacheDir.exists() &&
				context.cacheDir.canWrite() &&
				context.cacheDir.canRead()

			} ?: false
	}

	fun <T> readByKey(metadata: CacheKey): T? {
		// The file name is the enum's canonical name, a dash and the constant, for example
		// app.cache.CacheStore.CacheKey-GUIDE; writeByKey builds the same name because no constant
		// has a body of its own.
		return readObject<T>("${CacheKey::class.java.canonicalName!!}-${metadata.name}")
	}

	fun <T> writeByKey(metadata: CacheKey, o: T): Boolean {
		return writeObject("${metadata.javaClass.canonicalName!!}-${metadata.name}", o)
	}

	fun <T> writeObject(filename: String, o: T): Boolean {
		return if (enabled && isCacheAvailable()) {
			// Any exception from opening or serializing, such as an object that is not
			// Serializable, is caught and turns into false.
			runCatching {
				val path = "${MusosApplication.app.cacheDir.path}/$filename"

				FileOutputStream(File(path))
					.use { fos -> ObjectOutputStream(fos).use { oos -> oos.writeObject(o) } }

			}.isSuccess
		} else {
			false
		}
	}

	@Suppress("UNCHECKED_CAST")
	fun <T> readObject(filename: String): T? {
		return if (enabled && isCacheAvailable()) {
			runOrNull(ObjectReader(filename)) as T?

		} else {
			null
		}
	}

	/**
	 * Applies block to the object cached under filename and writes it back; without a cached
	 * object nothing happens.
	 */
	fun <T> useCachedObject(filename: String, block: (T) -> Unit) {
		readObject<T>(filename)?.let { cached ->
			block(cached)
			// The result of the write-back is ignored, so a failed write leaves the file as it
			// was.
			writeObject(filename, cached)
		}
	}

	enum class CacheKey {
		REFRESH_GRADES,
		REFRESH_DASHBOARD,
		API_VERSION,
		FIREBASE_USER,
		GUIDE,
		DEFAULT_CALENDAR,
		DASHBOARD_SEEN_GRADES
	}

	class ObjectReader(private val filename: String) : () -> Any? {
		override fun invoke(): Any? {
			return FileInputStream(File("${MusosApplication.app.cacheDir.path}/$filename"))
				.use { fis -> ObjectInputStream(fis).use { ois -> ois.readObject() } }
		}
	}
}
