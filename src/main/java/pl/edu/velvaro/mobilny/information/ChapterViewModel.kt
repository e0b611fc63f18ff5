/*
 * Loads one guide chapter for the chapter id given in the arguments, asks the server for images
 * sized to the screen density, and caches the result under that id.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import android.util.DisplayMetrics
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import c.a.a.a.pages.model.ChapterListModel
import c.a.a.a.pages.model.ChapterModel
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuideChapter

class ChapterViewModel(arguments: Bundle): GenericCollectionCachedViewModel<ChapterModel, ChapterListModel> (
    arguments,
    ChapterListModel::class
) {

    /**
     * This is read once, at construction, and the "!!" makes a missing id throw here rather than
     * later during a fetch.
     */
    private val chapterId = arguments.getString("CollageFragmentID")!!

    override val key: String get() {
        return chapterId
    }

    override suspend fun fetchModel(): ChapterModel {
        // image size picked from the screen density
        var fileRes = "1440x810"

        val density = MusosApplication.app.resources.displayMetrics.densityDpi
        // The thresholds are checked from lowest up, and the first bound the density fits picks
        // the size: 400 dpi passes high (240) and xhigh (320) and stops at xxhigh (480), giving
        // "1080x608". Anything above 480 keeps the default.
        if (density <= DisplayMetrics.DENSITY_LOW) {
            fileRes = "270x152"
        } else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            fileRes = "360x203"
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            fileRes = "540x304"
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            fileRes = "720x405"
        } else if (density <= DisplayMetrics.DENSITY_XXHIGH) {
            fileRes = "1080x608"
        }
        return ChapterModel.fromChapter(getUniversityGuideChapter(chapterId, fileRes))
    }
}
