/*
 * Converts a guide Chapter from the API into a ChapterModel with its pages and entries. The
 * chapter and its entries are timestamped at conversion, while pages keep 0. Each entry gets a
 * reading time estimated from the word counts of its localized title and content. It also gets an
 * image URL chosen by the screen density of the running MusosApplication. A missing title becomes
 * a LocalizedName holding null texts, not null.
 */
package c.a.a.a.pages.model

import android.util.DisplayMetrics
import app.usos.models.LocalizedName
import app.viewmodel.Timestamped

import app.calendar.localizedText

import kotlin.math.max

import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.UsosApiModels.guide.Chapter

data class ChapterModel(
        val id: String? = null,
        var title: LocalizedName? = null,
        val pages: List<PageModel>,
        override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Timestamped{
        companion object {
                fun fromChapter(guide: Chapter) : ChapterModel {
                        // Null pages become an empty list, null entries are skipped, and a page
                        // with null entries keeps entries null.
                        return ChapterModel(
                            guide.id,
                                LocalizedName(guide.title?.pl, guide.title?.en),
                                guide.pages?.map { page ->
                                    PageModel(
                                            page.id,
                                            LocalizedName(page.title?.pl, page.title?.en),
                                            page.entries?.mapNotNull {entry->
                                                if(entry != null) {
                                                    // Words are counted by trimming characters up to
                                                    // space and splitting on whitespace runs; an empty
                                                    // text leaves one empty string, which dropLastWhile
                                                    // removes, so it counts as zero words.
                                                    val wordsInTitle = entry.title.localizedText().trim { it <= ' ' }.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                                                    val wordsInContent = entry.content.localizedText().trim { it <= ' ' }.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }

                                                    // Assumes a reading speed of 275 words per minute
                                                    val timeToRead = max(1, (wordsInTitle.size + wordsInContent.size) / 275)

                                                    // timeToRead uses integer division with a floor of
                                                    // 1, so 100 words give 0, raised to 1, and 600 words
                                                    // give 2. imageBig is not set here, so it stays
                                                    // null.
                                                    Entry(
                                                            entry.id,
                                                            LocalizedName(entry.title?.pl, entry.title?.en),
                                                            LocalizedName(entry.content?.pl, entry.content?.en),
                                                            entry.imageURLs?.let {
                                                                // Density is read again for each entry, and only
                                                                // when that entry has image URLs.
                                                                val densityDpi = MusosApplication.app.resources.displayMetrics.densityDpi
                                                                // Picks the first bucket whose density limit is at
                                                                // least the device's. For example, 420 dpi exceeds
                                                                // DENSITY_XHIGH (320) but not DENSITY_XXHIGH (480),
                                                                // so it gets "1080x608", and anything above 480 gets
                                                                // "1440x810".
                                                                val targetImageSize = when {
                                                                    densityDpi <= DisplayMetrics.DENSITY_LOW -> "270x152"
                                                                    densityDpi <= DisplayMetrics.DENSITY_MEDIUM -> "360x203"
                                                                    densityDpi <= DisplayMetrics.DENSITY_HIGH -> "540x304"
                                                                    densityDpi <= DisplayMetrics.DENSITY_XHIGH -> "720x405"
                                                                    densityDpi <= DisplayMetrics.DENSITY_XXHIGH -> "1080x608"
                                                                    else -> "1440x810"
                                                                }
                                                                // The URL stored under the chosen size key becomes
                                                                // imgUrl; no other size is tried as a fallback.
                                                                it[targetImageSize]
                                                            },
                                                            timeToRead = timeToRead,
                                                            lastUpdateTimestampMs = System.currentTimeMillis()
                                                    )
                                                } else {
                                                    null
                                                }
                                            }
                                    )
                                } ?: emptyList()
                        )
                }
        }
}
