/*
 * Renders one guide page, a list of entries that each have a title, HTML content and an optional
 * image. createMainView picks the renderer and inflates its layout. renderModel must run after it,
 * because it reads the same renderer and looks up views inside fragmentView. The text renderer
 * turns each entry into an inflated item with an image loaded by Picasso and linkified text
 * without underlines. The web renderer joins all entries into one HTML document coloured from the
 * theme.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.localized
import app.calendar.resolveColorAttribute
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import c.a.a.a.pages.ViewType
import c.a.a.a.pages.model.PageModel
import app.ui.NoUnderlineUrlSpan
import app.ui.fromHtml
import com.squareup.picasso.Picasso

class PageFragment : UsosFragment<PageModel, PageViewModel>(PageViewModel::class) {

    private lateinit var fragmentView: View
    private lateinit var renderer: ViewType

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both the layout inflated below and the branch taken in renderModel follow this value, so
        // changing it here switches both together.
        renderer = ViewType.TextView

        fragmentView = when (renderer) {
            ViewType.TextView -> {
                inflater.inflate(
                    R.layout.fragment_collage_content_item_container,
                    container,
                    false
                )
            }
            ViewType.WebView -> {
                inflater.inflate(
                    R.layout.fragment_collage_content_item_container_webview,
                    container,
                    false
                )
            }
        }


        return fragmentView
    }

    override fun renderModel(model: PageModel) {
        when (renderer) {
            ViewType.TextView -> {
                val layoutInflater = LayoutInflater.from(context)

                val container = fragmentView.findViewById<LinearLayout>(R.id.itemGuideContainer)
                // Clearing first means a repeated render replaces the entries instead of adding a
                // second copy.
                container.removeAllViews()
                // A null entry list renders nothing, the same as an empty one.
                for (entry in model.entries ?: emptyList()) {
                    val title = entry.title
                    val content = entry.content
                    val imageUrl = entry.imgUrl
                    // attachToRoot is false so that the container's layout params apply; the item
                    // is added by hand at the end of the loop.
                    val itemLayout = layoutInflater.inflate(R.layout.fragment_collage_content_item, container, false)
                    val itemGuideImage: ImageView = itemLayout.findViewById(R.id.itemGuideImage)
                    val itemGuideTitle: TextView = itemLayout.findViewById(R.id.guideItemTitle)
                    val itemGuideContent: TextView = itemLayout.findViewById(R.id.itemGuideContent)

                    // A null or empty URL skips loading and leaves the image view as it was
                    // inflated.
                    if (imageUrl != null && imageUrl.isNotEmpty()) {
                        Picasso.get().load(imageUrl).into(itemGuideImage, null)
                    }

                    itemGuideTitle.text = title.localized()
                    itemGuideContent.text = fromHtml(content.localized())
                    // The links from the HTML anchors are saved here because Linkify.addLinks with
                    // a mask removes any URLSpans already on the text before it adds the ones it
                    // detects.
                    val htmlSpannable = SpannableString(itemGuideContent.text)
                    val htmlSpans = htmlSpannable.getSpans(0, htmlSpannable.length, URLSpan::class.java)
                    Linkify.addLinks(itemGuideContent, Linkify.ALL)

                    // swap the detected link spans for ones drawn without underline
                    val spannable = SpannableString(itemGuideContent.text)
                    // This puts the saved HTML links back at their old offsets. Linkify does not
                    // change the characters, so those offsets still hold.
                    for (span in htmlSpans) {
                        spannable.setSpan(span, htmlSpannable.getSpanStart(span), htmlSpannable.getSpanEnd(span), 0)
                    }
                    val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
                    // This pass also covers the restored HTML links, so every link in the item
                    // gets the same style with its original range and URL.
                    for (span in spans) {
                        val start = spannable.getSpanStart(span)
                        val end = spannable.getSpanEnd(span)
                        spannable.removeSpan(span)
                        val url = span.url
                        spannable.setSpan(NoUnderlineUrlSpan(url), start, end, 0)
                    }
                    itemGuideContent.text = spannable

                    container.addView(itemLayout)
                }
            }
            ViewType.WebView -> {
                val webViewItemGuide: WebView =
                    fragmentView.findViewById(R.id.itemGuideContainer)
                // Theme colours are turned into CSS hex here. toHexString of an opaque ARGB value
                // such as 0xFF202020 gives "ff202020", and substring(2) drops the alpha digits to
                // leave "202020".
                val bg = java.lang.Integer.toHexString(
                    resolveColorAttribute(
                        context,
                        R.attr.backgroundColor
                    )
                ).substring(2)
                val text = java.lang.Integer.toHexString(
                    resolveColorAttribute(
                        context,
                        R.attr.textColor
                    )
                ).substring(2)
                val link = java.lang.Integer.toHexString(
                    resolveColorAttribute(
                        context,
                        R.attr.linkColor
                    )
                ).substring(2)
                // The style block sets the page background, text and link colours from the three
                // resolved theme attributes.
                var data =
                    "<html>\n" +
                            "<head><style>\n" +
                            "body { background-color: #" + bg + "; color: #" + text + "; }\n" +
                            "a { color: #" + link + "; }\n" +
                            "</style></head>\n" +
                            "<body>\n"
                model.entries?.let {
                    for (entry in it) {
                        val t = entry.title.localized()
                        val imgUrl = entry.imgUrl
                        val con = entry.content.localized()

                        // Each entry adds, in entry order, a heading, an image at full width when
                        // its URL is not blank, and its localized content as a paragraph.
                        data += "<h3>$t</h3>\n"
                        if (imgUrl != null && imgUrl.isNotBlank()) {
                            data += "<img src=$imgUrl width=100%>\n"
                        }
                        data += "<p>$con</p>\n"
                    }
                }
                data += "</body></html>\n"
                // Loaded with a base URL, the string is taken as it is, so a '#' or '%' in it (as
                // in the images' width) stays text.
                webViewItemGuide.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
            }
        }
    }

    override val navItemId: Int get() {
        return 0
    }

    override val toolbarTitleRes: Int get() {
        return 0
    }
}
