/*
 * Shows one article passed in the fragment arguments: its title, headline, body, publication date,
 * large image and an optional event block with dates, address and a map. onCreateView inflates the
 * layout only once and keeps it in fragmentView. When the view is reused, the initialized flag
 * makes onViewCreated and most of onActivityCreated return early, so the filled views stay as they
 * were. The first onActivityCreated reads the model, asks for the map and fills the views, keeping
 * the scroll view hidden until it is done. updateMapLocation runs both after filling and from
 * onMapReady, and acts only once both the map and model.event exist, so whichever call comes
 * second places the marker.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso
import app.articles.list.ArticleViewLambda
import app.calendar.localized
import app.calendar.openMapAddress
import app.calendar.openMapLocation
import app.calendar.setOnClickWithContext
import pl.edu.pw.mobilny.R
import app.news.model.ArticleModel
import app.ui.fromHtml
import java.text.SimpleDateFormat
import java.util.Locale

class ArticleFragment : Fragment(), OnMapReadyCallback {
    /**
     * True when the view was inflated on an earlier pass. It is set in onCreateView, and set again
     * at the end of the first full onActivityCreated.
     */
    private var initialized = false
    private lateinit var fragmentView: View
    /**
     * Read from the "ARTICLE_OBJECT" argument on the first pass only; a reused view keeps the
     * earlier model.
     */
    lateinit var model: ArticleModel

    /**
     * Stays null until onMapReady, and updateMapLocation does nothing while it is null.
     */
    private var googleMap: GoogleMap? = null

    private lateinit var scrollView: NestedScrollView
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var webViewLayout: ViewGroup
    private lateinit var webView: WebView

    /**
     * Runs only because onCreateView calls setHasOptionsMenu(true); it hides the search action
     * while an article is shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.action_search).isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On a reused view, these lateinit fields already hold the views from the first pass.
        if (initialized) return
        mapFragment = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
        scrollView = fragmentView.findViewById(R.id.scrollView)
        webViewLayout = fragmentView.findViewById(R.id.webViewLayout)
        webView = fragmentView.findViewById(R.id.webView)
        // Hidden until onActivityCreated has filled every view, then shown at the end of that
        // pass.
        scrollView.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireActivity().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.fragment_article_title)
        if (!initialized) model = requireArguments().getSerializable("ARTICLE_OBJECT") as ArticleModel
        // Called on every pass, before the early return, so a reused view gets onMapReady again.
        // That call resets the camera and then restores the marker.
        mapFragment.getMapAsync(this)
        if (initialized) return
        initialized = true

        // A publicationDate in yyyy-MM-dd HH:mm:ss form is shown as dd.MM.yyyy.
        val sdf1 = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
        val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val textViewTitle = fragmentView.findViewById<TextView>(R.id.textViewTitle)
        val textViewHeadline = fragmentView.findViewById<TextView>(R.id.textViewHeadline)
        val textViewContent = fragmentView.findViewById<TextView>(R.id.textViewContent)
        val textViewPublicationDate: TextView = fragmentView.findViewById(R.id.textViewPublicationDate)
        val imageViewPhoto: ImageView = fragmentView.findViewById(R.id.imageViewPhoto)

        model.title.localized().let { title ->
            val headline = fromHtml(model.headline.localized())
            val content = model.content.localized()

            // Only the title depends on htmlContent; the headline always goes through fromHtml.
            if (model.htmlContent) textViewTitle.text = fromHtml(title)
            else textViewTitle.text = title

            textViewTitle.visibility = if (title.isNotBlank()) View.VISIBLE else View.GONE
            textViewHeadline.text = headline
            textViewHeadline.visibility = if (headline.isNotBlank()) View.VISIBLE else View.GONE

            if (model.htmlContent) {
                // Each stylesheet URL in the array becomes one link tag. Without a context the
                // array is empty and no stylesheets are added.
                val cssStringsArray = context?.resources
                        ?.getStringArray(R.array.wordpress_css_styles) ?: emptyArray()
                val cssStrings = cssStringsArray.map {
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"$it\" />"
                }
                val css = TextUtils.join("\n", cssStrings)
                // The content is put into the wrapper format string. Without a context the page
                // body is an empty string.
                val html = context?.resources
                        ?.getString(R.string.wordpress_article_html_wrap, content) ?: ""
                webView.loadDataWithBaseURL(null, css + html, "text/html", "UTF-8", null)
                webViewLayout.visibility = View.VISIBLE
                textViewContent.visibility = View.GONE
            }
            else {
                val spannedContent = fromHtml(content)
                // The URL spans are collected before Linkify runs, because Linkify.addLinks
                // removes existing URLSpans when it adds its own links. The loop below puts them
                // back at their first positions.
                val spans = spannedContent.getSpans(0, spannedContent.length, URLSpan::class.java)
                val spannable = SpannableString(spannedContent)
                Linkify.addLinks(spannable, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
                for (span in spans) {
                    spannable.setSpan(
                            span,
                            spannedContent.getSpanStart(span),
                            spannedContent.getSpanEnd(span),
                            0
                    )
                }
                textViewContent.text = spannable
                textViewContent.linksClickable = true
                // Without LinkMovementMethod, taps on the link spans would do nothing.
                textViewContent.movementMethod = LinkMovementMethod.getInstance()
                webViewLayout.visibility = View.GONE
                textViewContent.visibility = View.VISIBLE
            }

            // Any failure, such as a null date or one in another format, leaves the date text
            // empty.
            try { textViewPublicationDate.text = sdf1.format(sdf2.parse(model.publicationDate)!!)}
            catch (e: Exception) { textViewPublicationDate.text = "" }

            if (model.imageBig.isNotBlank()) {
                // Picasso loads the image in the background and gives no callback, so the view is
                // shown before the image arrives.
                Picasso.get().load(model.imageBig).into(imageViewPhoto, null)
                imageViewPhoto.visibility = View.VISIBLE
            } else {
                imageViewPhoto.visibility = View.GONE
            }

            val layoutEventContainer: View = fragmentView.findViewById(R.id.layoutEventContainer)
            val imageButtonCalendar: View = fragmentView.findViewById(R.id.imageButtonCalendar)
            val tableLayout: View = fragmentView.findViewById(R.id.tableLayout)
            val textViewEventStart: TextView = fragmentView.findViewById(R.id.textViewEventStart)
            val textViewEventEnd: TextView = fragmentView.findViewById(R.id.textViewEventEnd)
            val viewSeparator: View = fragmentView.findViewById(R.id.viewSeparator)
            val imageButtonLocation: ImageView = fragmentView.findViewById(R.id.imageButtonLocation)
            val textViewPlaceText: TextView = fragmentView.findViewById(R.id.textViewPlaceText)
            val textViewAddress: TextView = fragmentView.findViewById(R.id.textViewAddress)
            val textViewTown: TextView = fragmentView.findViewById(R.id.textViewTown)
            // The event block appears only when model.event is non-null; otherwise the whole
            // container is hidden.
            model.event?.let { event ->
                val sdfDisplay = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.ENGLISH)
                val sdfParse = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                layoutEventContainer.visibility = View.VISIBLE

                // With no start and no end date, the calendar button, the date table and the
                // separator are all hidden.
                if (event.startDate.isNullOrBlank()
                        && event.endDate.isNullOrBlank()) {
                    imageButtonCalendar.visibility = View.GONE
                    tableLayout.visibility = View.GONE
                    viewSeparator.visibility = View.GONE
                } else {
                    imageButtonCalendar.visibility = View.VISIBLE
                    tableLayout.visibility = View.VISIBLE
                    viewSeparator.visibility = View.VISIBLE
                    // Both dates share one try block. If the start date parses but the end date is
                    // blank, the catch clears both texts.
                    try {
                        textViewEventStart.text =
                            sdfDisplay.format(sdfParse.parse(event.startDate)!!)
                        textViewEventEnd.text =
                            sdfDisplay.format(sdfParse.parse(event.endDate)!!)
                    } catch (e: Exception) {
                        textViewEventStart.text = ""
                        textViewEventEnd.text = ""
                    }
                    imageButtonCalendar.setOnClickWithContext(handler = ArticleViewLambda(this))
                }

                // A blank address hides the separator even when dates are shown, together with all
                // the place views.
                if (event.address.isNullOrBlank()) {
                    viewSeparator.visibility = View.GONE
                    textViewPlaceText.visibility = View.GONE
                    imageButtonLocation.visibility = View.GONE
                    textViewAddress.visibility = View.GONE
                    textViewTown.visibility = View.GONE
                } else {
                    textViewPlaceText.visibility = View.VISIBLE
                    imageButtonLocation.visibility = View.VISIBLE
                    textViewAddress.text = event.address
                    textViewAddress.visibility = View.VISIBLE
                    textViewTown.text = event.city
                    textViewTown.visibility = View.VISIBLE
                }

                // The map may not be ready yet; in that case this returns at once, and onMapReady
                // repeats the call.
                updateMapLocation()
            } ?: run {
                layoutEventContainer.visibility = View.GONE
            }
            scrollView.visibility = View.VISIBLE
        }
    }

    private fun updateMapLocation() {
        // Both the map and an event are required; either one missing makes this a no-op.
        val map = googleMap ?: return
        val event = model.event ?: return
        val imageButtonLocation: ImageView = fragmentView.findViewById(R.id.imageButtonLocation)
        val mapView = mapFragment.view
        val latitude = event.latitude
        val longitude = event.longitude
        val label = event.address.orEmpty()

        // The button is hidden first and then shown again by whichever branch below applies.
        imageButtonLocation.visibility = View.GONE
        imageButtonLocation.setOnClickWithContext {
            // Address and city are joined and nulls are dropped. For example, address "A" with a
            // null city gives "A", so the search can still run.
            val address = TextUtils.join(", ", listOfNotNull(model.event?.address, model.event?.city))
            val (lat, long) = latitude.toFloat() to longitude.toFloat()
            // A zero in either coordinate counts as no location, and the address search is used
            // instead. With neither a location nor an address, a tap does nothing.
            if (lat != 0.0f && long != 0.0f) openMapLocation(lat, long, label, context)
            else if (address.isNotBlank()) openMapAddress(address, context)
        }

        // The same zero rule as the click handler. Latitude 0.0 with a nonzero longitude hides the
        // map.
        if (latitude != 0.0 && longitude != 0.0) {
            imageButtonLocation.visibility = View.VISIBLE
            // Clearing first stops repeated calls from stacking markers.
            map.clear()
            mapView?.visibility = View.VISIBLE
            val marker = MarkerOptions().position(LatLng(latitude, longitude))
            map.addMarker(marker)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 15f))
        } else {
            // Only the address is checked here, not the city, so a city without an address keeps
            // the button hidden.
            if (label.isNotBlank()) imageButtonLocation.visibility = View.VISIBLE
            mapView?.visibility = View.GONE
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.uiSettings.isZoomControlsEnabled = true
        // This default camera is replaced by updateMapLocation when the event has coordinates.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(52.0, 20.0), 6f))
        updateMapLocation()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // An already inflated view is reused and its setup is skipped
        initialized = ::fragmentView.isInitialized
        // The layout is inflated without being attached, since the fragment manager attaches the
        // returned view.
        if (!initialized) fragmentView = inflater.inflate(R.layout.fragment_article, container, false)
        setHasOptionsMenu(true)
        return fragmentView
    }
}
