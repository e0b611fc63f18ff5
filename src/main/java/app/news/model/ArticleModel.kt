/*
 * Holds one news article as mutable, serializable data with a last-update timestamp, and converts
 * API Article objects into it. Conversion wraps the localized texts in LocalizedName and copies
 * the optional event into an EventModel. It also decides faculty and university affiliation from
 * the supplied programmes, units and university id, and picks image URLs for the screen density.
 * The density-based size keys are computed lazily once per process and reused for every later
 * conversion.
 */
package app.news.model

import android.util.DisplayMetrics
import helpers.AnimationHelper
import app.usos.models.LocalizedName
import app.viewmodel.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.news.Article
import pl.edu.velvaro.mobilny.UsosApiModels.progs.Programme

class ArticleModel(
    var articleId: String? = null,
    var publicationDate: String = "",
    var title: LocalizedName? = null,
    var headline: LocalizedName? = null,
    var content: LocalizedName? = null,
    var facultyId: String? = null,
    var imageSmall: String = "",
    var imageMedium: String = "",
    var imageBig: String = "",
    var event: EventModel? = null,
    var isFromMyFaculty: Boolean = false,
    var isFromUniversity: Boolean = false,
    var htmlContent: Boolean = false,
    override var lastUpdateTimestampMs: Long = 0L
) : Serializable, Timestamped {

    companion object {
        /**
         * Returns null only for a null article. The maps and the university id are optional, and
         * JvmOverloads lets Java callers omit the trailing ones.
         */
        @JvmOverloads
        fun fromArticle(
            article: Article?, programs: Map<String, Programme>? = null,
            units: Map<String, Unit>? = null, uniId: String? = null
        ): ArticleModel? {

            if (article == null)
                return null
            val facId = article.faculty?.id
            // Affiliation holds when a programme's faculty id equals the article's faculty id,
            // when a unit's key equals it, or when that id appears anywhere in a unit's path. For
            // example, article faculty F and units {U: path [R, F]} give true through the path
            // even though U is not F. Null maps add no results, and an article without a faculty
            // is never marked as from my faculty.
            val fromMyFaculty = if (facId != null) {
                val programsCheckResults = programs?.mapValues { (_, p) ->
                    p.faculty?.id == facId
                }?.values.orEmpty()

                val unitsCheckResults = units?.mapValues { (id, unit) ->
                    id == facId || (unit?.path?.any { it?.id == facId } == true)
                }?.values.orEmpty()

                // union merges both Boolean collections into a set, so any { it } is true exactly
                // when at least one check passed.
                programsCheckResults.union(unitsCheckResults).any { it }
            } else {
                false
            }

            val aEvent = article.event
            // Missing event strings become empty strings, so the EventModel text fields are never
            // null; the coordinates are copied as given.
            val articleEvent = aEvent?.let {
                EventModel(
                    startDate = it.startDate.orEmpty(),
                    endDate = it.endDate.orEmpty(),
                    address = it.address.orEmpty(),
                    city = it.city.orEmpty(),
                    latitude = it.geoLat,
                    longitude = it.geoLong
                )
            }

            val currentTimeMs = AnimationHelper.currentTimeMillis()
            // Title, headline and content are always wrapped in a LocalizedName, even when the
            // article lacks them. Missing image URLs become empty strings, and htmlContent is
            // always false here. isFromUniversity needs a non-empty uniId equal to the faculty id,
            // so a null faculty together with a null uniId does not count as a match.
            return ArticleModel(
                articleId = article.id,
                publicationDate = article.publicationDate.orEmpty(),
                title = LocalizedName(article.title?.pl, article.title?.en),
                headline = LocalizedName(article.headline?.pl, article.headline?.en),
                content = LocalizedName(article.content?.pl, article.content?.en),
                facultyId = facId,
                imageSmall = article.imageURLs?.get(getSmallImageSize()).orEmpty(),
                imageMedium = article.imageURLs?.get(mediumImageSize).orEmpty(),
                imageBig = article.imageURLs?.get(bigImageSize).orEmpty(),
                event = articleEvent,
                isFromMyFaculty = fromMyFaculty,
                isFromUniversity = uniId.orEmpty().isNotEmpty() && facId == uniId,
                htmlContent = false,
                lastUpdateTimestampMs = currentTimeMs
            )
        }

        /**
         * Returns mapping for imageURLs (size name -> real size) for current density.
         */
        private fun imageSizesForDensity(): Map<String, String> {
            // Falls back to 320 dpi when the resources or display metrics are unavailable, which
            // lands in the xhigh bucket.
            val dpi = MusosApplication.app.resources?.displayMetrics?.densityDpi
                ?: 320
            // Each branch is an inclusive upper bound, so a density between two standard buckets
            // takes the larger one. For example, 280 dpi gets 80x80, 360x360 and 720x405, and
            // anything above xxhigh gets the last map. Every map holds all three keys, so the !!
            // lookups below cannot fail.
            return when {
                dpi <= DisplayMetrics.DENSITY_LOW ->
                    mapOf(
                        "small" to "30x30",
                        "medium" to "135x135",
                        "big" to "270x152"
                    )
                dpi <= DisplayMetrics.DENSITY_MEDIUM ->
                    mapOf(
                        "small" to "40x40",
                        "medium" to "180x180",
                        "big" to "360x203"
                    )
                dpi <= DisplayMetrics.DENSITY_HIGH ->
                    mapOf(
                        "small" to "60x60",
                        "medium" to "270x270",
                        "big" to "540x304"
                    )
                dpi <= DisplayMetrics.DENSITY_XHIGH ->
                    mapOf(
                        "small" to "80x80",
                        "medium" to "360x360",
                        "big" to "720x405"
                    )
                dpi <= DisplayMetrics.DENSITY_XXHIGH ->
                    mapOf(
                        "small" to "120x120",
                        "medium" to "540x540",
                        "big" to "1080x608"
                    )
                else ->
                    mapOf(
                        "small" to "160x160",
                        "medium" to "720x720",
                        "big" to "1440x810"
                    )
            }
        }

        /**
         * JvmName renames this getter so that on the JVM it does not clash with
         * getSmallImageSize(), which is the public accessor. Like the other sizes, it is computed
         * on first use and kept for the life of the process, so later density changes are not
         * picked up.
         */
        @get:JvmName("smallImageSizeLazy") private val smallImageSize: String by lazy {
            val map = imageSizesForDensity()
            map["small"]!!
        }

        val mediumImageSize: String by lazy {
            val map = imageSizesForDensity()
            map["medium"]!!
        }

        val bigImageSize: String by lazy {
            val map = imageSizesForDensity()
            map["big"]!!
        }

        private val smallImageWidth: Int by lazy {
            getSmallImageSize().split('x')[0].toInt()
        }

        fun getSmallImageSize(): String {
            return smallImageSize
        }
    }


    /**
     * Compares every field, lastUpdateTimestampMs included, so two models converted from the same
     * Article at different times are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleModel) return false

        if (articleId != other.articleId) return false
        if (publicationDate != other.publicationDate) return false
        if (title != other.title) return false
        if (headline != other.headline) return false
        if (content != other.content) return false
        if (facultyId != other.facultyId) return false
        if (imageSmall != other.imageSmall) return false
        if (imageMedium != other.imageMedium) return false
        if (imageBig != other.imageBig) return false
        if (event != other.event) return false
        if (isFromMyFaculty != other.isFromMyFaculty) return false
        if (isFromUniversity != other.isFromUniversity) return false
        if (htmlContent != other.htmlContent) return false
        if (lastUpdateTimestampMs != other.lastUpdateTimestampMs) return false

        return true
    }

    /**
     * Combines the same fields as equals using the usual 31 multiplier. Because all fields are
     * vars, a model must not be changed while it sits in a hashed collection.
     */
    override fun hashCode(): Int {
        var result = articleId?.hashCode() ?: 0
        result = 31 * result + publicationDate.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (headline?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (facultyId?.hashCode() ?: 0)
        result = 31 * result + imageSmall.hashCode()
        result = 31 * result + imageMedium.hashCode()
        result = 31 * result + imageBig.hashCode()
        result = 31 * result + (event?.hashCode() ?: 0)
        result = 31 * result + (if (isFromMyFaculty) 1 else 0)
        result = 31 * result + (if (isFromUniversity) 1 else 0)
        result = 31 * result + (if (htmlContent) 1 else 0)
        result = 31 * result + lastUpdateTimestampMs.hashCode()

        return result
    }

    override fun toString(): String {
        return "ArticleModel(id=$articleId, publicationDate=$publicationDate, title=$title, headline=$headline, content=$content, facultyId=$facultyId, imageSmall=$imageSmall, imageMedium=$imageMedium, imageBig=$imageBig, event=$event, isFromMyFaculty=$isFromMyFaculty, isFromUniversity=$isFromUniversity, htmlContent=$htmlContent, lastUpdateTimestampMs=$lastUpdateTimestampMs)"
    }
}
