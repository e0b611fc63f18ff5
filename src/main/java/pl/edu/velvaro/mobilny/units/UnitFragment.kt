/*
 * Shows one unit's details: its name, address, thumbnail and phone numbers, plus a Google map with
 * a marker for each building that has a location. Tapping a marker opens a panel with that
 * building's details. createMainView binds the layout and asks for the map asynchronously. After
 * that, the model and the map can arrive in either order. renderModel draws markers only once
 * mapReady is set, and onMapReady draws them from the view model's current value, so markers are
 * drawn whichever comes first. markerBuildings links each marker back to its building so that
 * onMarkerClick can fill the panel.
 */
package pl.edu.velvaro.mobilny.units

import android.annotation.SuppressLint
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.calendar.getLocalizedText
import app.mobile.client.core.databinding.FragmentUnitBinding
import app.unit.BuildingClickListener
import app.buildings.model.BuildingModel
import app.unit.TextCopyClickListener
import app.unit.UnitModel

import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class UnitFragment : UsosFragment<UnitModel, UnitViewModel>(UnitViewModel::class),
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {
    /**
     * Assigned in createMainView. Because it is lateinit, reading it before that throws.
     */
    lateinit var binding: FragmentUnitBinding; private set

    override val toolbarTitleRes = R.string.fragment_search_units_title
    override val navItemId   = R.id.nav_none

    @SuppressLint("ClickableViewAccessibility")
    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        // the unit id argument is required
        requireArguments().getString("UNIT_ID")!!

        val view = inflater.inflate(R.layout.fragment_unit, container, false)

        binding = FragmentUnitBinding.bind(view)

        // Throws if the layout has no fragment with this id, or if that fragment is not a
        // SupportMapFragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment

        // keeps the scroll view from taking over gestures meant for the map
        binding.imageViewTransparent.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {

                // DOWN and MOVE stop the scroll view from intercepting and return false, so the
                // event also reaches the map under this transparent image. UP gives interception
                // back and consumes the event. Any other action, such as CANCEL, changes nothing
                // and is consumed.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        binding.scrollView.requestDisallowInterceptTouchEvent(true)
                        return false
                    }

                    MotionEvent.ACTION_UP -> {
                        binding.scrollView.requestDisallowInterceptTouchEvent(false)
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        binding.scrollView.requestDisallowInterceptTouchEvent(true)
                        return false
                    }
                }
                return true
            }
        })

        // onMapReady runs later, possibly after renderModel has already run.
        mapFragment.getMapAsync(this)

        return binding.root
    }

    override fun renderModel(model: UnitModel) {
        binding.textViewUnitName.text = model.name.getLocalizedText()
        // A null address is shown as an empty string rather than the text "null".
        binding.textViewUnitAddress.text = model.postalAddress ?: ""

        run {
            val thumbnailUrl = model.getThumbnailUrl()

            // When there is no thumbnail URL, the image view is removed from the layout entirely
            // instead of showing an empty box.
            if(thumbnailUrl != null) {
                binding.imageViewUnit.visibility = View.VISIBLE
                Picasso.get()
                    .load(thumbnailUrl)
                    .into(binding.imageViewUnit, null)
            } else {
                binding.imageViewUnit.visibility = View.GONE
            }
        }

        for((phoneNumber, description) in model.phoneNumbers) {
            val inflater = layoutInflater
            val numberView = inflater.inflate(R.layout.fragment_common_phone_number, binding.layoutPhoneNumbers, false)

            // Entries with a null number get no row. The description line is shown only when the
            // description is non-empty.
            if(numberView != null && phoneNumber != null) {
                numberView.findViewById<TextView>(R.id.textViewPhoneNumber).text =
                    phoneNumber

                val descriptionView = numberView.findViewById<TextView>(R.id.textViewPhoneDescription)

                if(!description.isNullOrEmpty()) {
                    descriptionView.setText(description)
                    descriptionView.visibility = View.VISIBLE
                } else {
                    descriptionView.visibility = View.GONE
                }

                // Tapping the row passes the number to TextCopyClickListener.
                numberView.setOnClickListener(TextCopyClickListener(phoneNumber, numberView))
                binding.layoutPhoneNumbers.addView(numberView)
            }
        }

        // Markers need the map. Until onMapReady has set mapReady, this is skipped, and onMapReady
        // draws them later.
        if(mapReady) {
            showBuildingMarkers(model)
        }
    }

    lateinit var map: GoogleMap
    /**
     * Set together with map in onMapReady. Code reads map only after checking this flag, since
     * reading the lateinit field earlier would throw.
     */
    var mapReady = false

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        mapReady = true

        googleMap.setOnMarkerClickListener(this)

        val settings = map.uiSettings
        settings.isZoomControlsEnabled = true

        // If no model has arrived yet, the value is null and nothing is drawn here. renderModel
        // draws the markers once the model comes.
        viewModel.liveData.value?.let {
            showBuildingMarkers(it)
        }
    }

    fun showBuildingMarkers(model: UnitModel) {
        val drawable = requireContext().getDrawable(
            R.drawable.marker
        ) as LayerDrawable

        val itemMarker = DrawableCompat.wrap(drawable.findDrawableByLayerId(R.id.itemMarker))

        // Clearing the lookup means onMarkerClick only matches markers added by this call.
        markerBuildings.clear()
        
        for(building in model.buildings) {
            // Buildings without a location get no marker and no camera move.
            val geoPoint = building.location ?: continue
            
            itemMarker.setTint(building.markerColor)
            drawable.setDrawableByLayerId(R.id.itemMarker, itemMarker)

            val markerOptions = MarkerOptions()
            markerOptions.position(
                LatLng(
                    geoPoint.latitude.toDouble(),
                    geoPoint.longitude.toDouble()
                )
            )

            val marker = map.addMarker(markerOptions)

            markerBuildings[building] = marker
            
            // The camera moves once per located building, so it ends on the last one. With
            // buildings A and B both located, it finishes centred on B at zoom 15.
            val zoom = 15f
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    geoPoint.latitude.toDouble(),
                    geoPoint.longitude.toDouble()
                ), zoom
            ))
        }
    }

    /**
     * Filled by showBuildingMarkers and searched by onMarkerClick.
     */
    var markerBuildings: MutableMap<BuildingModel, Marker> = HashMap()

    override fun onMarkerClick(marker: Marker): Boolean {
        // Scans the values for the tapped marker. If the marker is not in the map, building is
        // null and the panel stays as it was.
        val building = markerBuildings
            .filterValues { it == marker }
            .keys.firstOrNull()

        building?.let { building ->
            binding.buildingLayout.visibility = View.VISIBLE
            binding.buildingLayout.setOnClickListener(BuildingClickListener(this, building))
            // Falls back to campusName when the building has no name.
            binding.textViewCampusName.text = (building.name ?: building.campusName).getLocalizedText()

            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                // Each code becomes a string only when non-empty, and empty strings are dropped
                // before joining. For example, id "A1" with an empty erpId yields only the id
                // string. With both empty the text is empty, so the view is hidden.
                val infoBuilding =

                    listOf(
                        if(building.id != null && building.id!!.isNotEmpty()) {
                            requireContext().getString(R.string.fragment_map_building_id, building.id)
                        } else { "" },
                        if(building.erpId != null && building.erpId!!.isNotEmpty()) {
                            requireContext().getString(R.string.fragment_map_building_erp, building.erpId)
                        } else { "" }
                    ).filter { it.isNotEmpty() }

                binding.textViewBuildingCodes.text = TextUtils.join(", ", infoBuilding)
                binding.textViewBuildingCodes.visibility =
                    if (binding.textViewBuildingCodes.text.isEmpty())
                        View.GONE
                    else
                        View.VISIBLE
            } else {
                binding.textViewBuildingCodes.visibility = View.GONE
            }

            // The address line is hidden when the building's address is null or empty.
            if(building.postalAddress != null && building.postalAddress!!.isNotEmpty()) {
                binding.textViewBuildingAddress.text = building.postalAddress
                binding.textViewBuildingAddress.visibility = View.VISIBLE
            } else {
                binding.textViewBuildingAddress.visibility = View.GONE
            }

        }

        // Returning false lets the map also run its default marker handling, which moves the
        // camera to the marker and shows its info window if it has one.
        return false
    }
}
