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

import app.common.text.getLocalizedText
import app.mobile.client.core.databinding.FragmentUnitBinding
import app.unit.BuildingClickListener
import app.unit.BuildingModel
import app.unit.TextCopyClickListener
import app.unit.UnitModel

import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

import p.i.b.f

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

import r.c.a.b.h.b
import r.c.a.b.h.d
import r.c.a.b.h.j.c_2
import r.f.a.t_2

class UnitFragment : UsosFragment<UnitModel, UnitViewModel>(UnitViewModel::class),
        d,
        b.a {
    lateinit var binding: FragmentUnitBinding; private set

    override val titleResId  = R.string.fragment_search_units_title
    override val navItemId   = R.id.nav_none

    @SuppressLint("ClickableViewAccessibility")
    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        // the unit id argument is required
        X0().getString("UNIT_ID")!!

        val view = inflater.inflate(R.layout.fragment_unit, container, false)

        binding = FragmentUnitBinding.bind(view)

        val mapFragment = O().G(R.id.map) as SupportMapFragment

        // keeps the scroll view from taking over gestures meant for the map
        binding.imageViewTransparent.setOnTouchListener(object : View.OnTouchListener{
            // Returning false on DOWN and MOVE lets the map still receive the gesture. The scroll
            // view stays blocked from intercepting it until UP releases it.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {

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

        mapFragment.m1(this)

        return binding.root
    }

    override fun renderModel(model: UnitModel) {
        binding.textViewUnitName.text = getLocalizedText(model.name)
        // A missing address shows as empty text rather than "null".
        binding.textViewUnitAddress.text = model.postalAddress ?: ""

        run {
            val thumbnailUrl = model.getThumbnailUrl()

            // The image view is hidden when there is no thumbnail, so no empty space is left for
            // it.
            if(thumbnailUrl != null) {
                binding.imageViewUnit.visibility = View.VISIBLE
                t_2
                    .f(P())
                    .d(thumbnailUrl)
                    .b(binding.imageViewUnit, null)
            } else {
                binding.imageViewUnit.visibility = View.GONE
            }
        }

        // Each entry with a non-null number adds a row. Rows are appended without clearing the
        // layout first, so repeated renders add them again.
        for((phoneNumber, description) in model.phoneNumbers) {
            val inflater = U()
            val numberView = inflater.inflate(R.layout.fragment_common_phone_number, binding.layoutPhoneNumbers, false)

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

                numberView.setOnClickListener(TextCopyClickListener(phoneNumber, numberView))
                binding.layoutPhoneNumbers.addView(numberView)
            }
        }

        // Markers need the map. Until q has set mapReady, this is skipped, and q draws them later.
        if(mapReady) {
            showBuildingMarkers(model)
        }
    }

    lateinit var map: b
    var mapReady = false

    /**
     * Runs once the map is ready. The model may already have loaded before this point, and in that
     * case renderModel skipped the markers, so they are drawn here from the current live data.
     */
    override fun q(googleMap: b) {
        map = googleMap
        mapReady = true

        googleMap.e(this)

        val settings = map.c()
        settings.a(true)

        viewModel.liveData.d()?.let {
            showBuildingMarkers(it)
        }
    }

    fun showBuildingMarkers(model: UnitModel) {
        val drawable = P().getDrawable(
            R.drawable.marker
        ) as LayerDrawable

        // The same marker layer is re-tinted for each building and put back into the shared layer
        // drawable, so it carries the colour of the last building processed.
        val itemMarker = f.a0(drawable.findDrawableByLayerId(R.id.itemMarker))

        // Clearing the map prevents stale entries when the model is rendered again. Markers
        // already added to the map are not removed here.
        markerBuildings.clear()
        
        for(building in model.buildings) {
            // Buildings without a location get no marker and cannot be selected from the map.
            val geoPoint = building.location ?: continue
            
            itemMarker.setTint(building.markerColor)
            drawable.setDrawableByLayerId(R.id.itemMarker, itemMarker)

            val markerOptions = c_2()
            markerOptions.r(
                LatLng(
                    geoPoint.latitude,
                    geoPoint.longitude
                )
            )

            val marker = map.a(markerOptions)

            markerBuildings[building] = marker
            
            // The camera moves on every building, so after the loop it is centred on the last
            // located building at zoom 15.
            val zoom = 15f
            map.d(r.c.a.b.d.n.a.k(
                LatLng(
                    geoPoint.latitude,
                    geoPoint.longitude
                ), zoom
            ))
        }
    }

    /**
     * Maps each building to its marker. The click handler finds a building by looking up the
     * marker among the values, so a marker with no entry shows nothing.
     */
    var markerBuildings: MutableMap<BuildingModel, r.c.a.b.h.j.b> = HashMap()

    /**
     * Returning false leaves the map's default marker-click behaviour in place after the building
     * panel is filled.
     */
    override fun h(marker: r.c.a.b.h.j.b): Boolean {
        val building = markerBuildings
            .filterValues { it == marker }
            .keys.firstOrNull()

        building?.let { building ->
            binding.buildingLayout.visibility = View.VISIBLE
            binding.buildingLayout.setOnClickListener(BuildingClickListener(this, building))
            // Falls back to the campus name when the building has no name of its own.
            binding.textViewCampusName.text = getLocalizedText(building.name ?: building.campusName)

            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                // Only non-empty codes are kept. With both present, the result is the two
                // formatted strings joined as "A, B"; with neither, the view is hidden.
                val infoBuilding =

                    listOf(
                        if(building.id != null && building.id!!.isNotEmpty()) {
                            P().getString(R.string.fragment_map_building_id, building.id)
                        } else { "" },
                        if(building.erpId != null && building.erpId!!.isNotEmpty()) {
                            P().getString(R.string.fragment_map_building_erp, building.erpId)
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

            if(building.postalAddress != null && building.postalAddress!!.isNotEmpty()) {
                binding.textViewBuildingAddress.text = building.postalAddress
                binding.textViewBuildingAddress.visibility = View.VISIBLE
            } else {
                binding.textViewBuildingAddress.visibility = View.GONE
            }

        }

        return false
    }
}
