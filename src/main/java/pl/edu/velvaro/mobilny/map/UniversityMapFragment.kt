/*
 * Shows university buildings as markers on a Google map. Tapping a marker opens a bottom sheet of
 * details for that building, and a collapsible radio list filters the markers by faculty.
 * Rendering needs the map from onMapReady, a laid-out root view (mapReady) and live data, so
 * whichever arrives last triggers renderModel. renderModel rebuilds the markers and faculty
 * buttons. onMarkerClick fills the sheet, onCheckedChanged hides or shows markers and moves the
 * camera, and onClick handles faculty rows, phone rows and the card toggle. onPause writes the
 * camera and selected faculty into arguments, which renderModel reads back.
 */
package pl.edu.velvaro.mobilny.map

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.buildings.model.BuildingModel
import app.mobile.shared.core.databinding.FragmentMapBinding
import app.map.animation.FacultiesFadeInListener
import app.map.animation.FacultiesSlideOutListener
import app.map.model.MapModuleModel
import app.ui.addFragment
import app.ui.ViewAnimations
import app.ui.isNotEmpty
import app.calendar.dialPhoneNumber
import app.calendar.localized
import app.calendar.localizedText
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.Picasso
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import unnamed.BuildingActionListener

/**
 * Acts as its own listener for map readiness, marker taps, clicks and radio changes, so all UI
 * state lives in the fields below and is shared by these callbacks.
 */
class UniversityMapFragment : UsosFragment<MapModuleModel, MapViewModel>(MapViewModel::class),
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    override val toolbarTitleRes: Int
        get() = R.string.fragment_map_title
    override val navItemId: Int
        get() = R.id.nav_map
    /**
     * Either found again in childFragmentManager after recreation or created in createMainView;
     * onCreateView requests the map from it.
     */
    var mapFragment: SupportMapFragment? = null
    lateinit var binding: FragmentMapBinding

    /**
     * Keyed by building; a building without a location maps to null, so loops over it still visit
     * that building but skip any marker work. Cleared and refilled on every renderModel.
     */
    var markers: MutableMap<BuildingModel, Marker?>? = null
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    /**
     * Null until onMapReady; renderModel does nothing while it is null.
     */
    var googleMap: GoogleMap? = null
    /**
     * Set in onAttach and used for drawables, strings and inflation, so those calls need the
     * fragment attached.
     */
    private lateinit var context: Context
    /**
     * Becomes true once the root view has a nonzero measured size and is never set back to false.
     */
    var mapReady = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // generate and discard six view ids before the view is created
        repeat((0..5).count()) { View.generateViewId() }
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)
        setToolbarTitleRes(R.string.fragment_map_title)
        selectNavItem(R.id.nav_map)
        // Runs only if mapFragment is already set, as createMainView does; otherwise onMapReady
        // never fires and no markers appear.
        mapFragment?.getMapAsync(this)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    override fun onResume() {
        super.onResume()
        if (view == null) {
            return
        }
        // The view must hold focus for the key listener below to receive the back key.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // back key collapses the expanded bottom sheet before leaving the screen
        requireView().setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    requireActivity().onBackPressed()
                }
                // ACTION_UP of back is always consumed, whether the sheet collapses or the
                // activity handles it; every other key event is passed on.
                true
            } else {
                false
            }
        }
    }

    override val isSwipeEnabled = false

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?,
                                savedInstanceState: Bundle?): View {

        binding = FragmentMapBinding.inflate(inflater, container, false)

        markers = HashMap()
        bottomSheetBehavior = BottomSheetBehavior.from(binding.scrollView)
        // A peek height of 0 hides the collapsed sheet completely, so it shows only after a marker
        // tap expands it.
        bottomSheetBehavior.peekHeight = 0

        // newLatLngBounds with padding, used in onCheckedChanged, needs a map that has been laid
        // out. Waiting for a nonzero size, then rendering, covers a map and data that both arrived
        // before layout. The listener removes itself, so this runs once per view.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (binding.root.measuredWidth > 0 && binding.root.measuredHeight > 0) {
                    binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mapReady = true
                    viewModel.liveData.value?.let {
                        renderModel(it)
                    }
                }
            }
        })

        // After recreation the child manager restores the earlier map fragment; reusing it keeps a
        // second map fragment from being added into mapView.
        val existingMapFragment = childFragmentManager.findFragmentById(R.id.mapView) as? SupportMapFragment
        if (existingMapFragment != null) {
            mapFragment = existingMapFragment
        } else {
            val options = GoogleMapOptions()
            // Ties the map to the view lifecycle of the SupportMapFragment rather than to the
            // fragment object itself.
            options.useViewLifecycleInFragment(true)
            mapFragment = SupportMapFragment.newInstance(options)

            childFragmentManager.beginTransaction()
                    .add(R.id.mapView, mapFragment!!)
                    .commit()
        }

        return binding.root
    }

    override fun renderModel(model: MapModuleModel) {
        // may be called before map ready - must check
        val theMap = googleMap
        // googleMap comes from onMapReady and mapReady from the layout listener, so both must be
        // set. The data is read from viewModel.liveData rather than from the model parameter.
        if (theMap != null && mapReady) {
            // Removing the old markers from the map first keeps repeated renders from stacking
            // duplicates.
            markers!!.values.forEach { it?.remove() }
            markers!!.clear()

            val image = ContextCompat.getDrawable(context, R.drawable.marker) as LayerDrawable
            val markerDrawable = DrawableCompat.wrap(image.findDrawableByLayerId(R.id.itemMarker))

            // Every building gets an entry, so markers has one key per building, but only located
            // buildings get a map marker.
            viewModel.liveData.value!!.buildings.forEach { item ->
                if (item.location != null) {
                    markerDrawable.setTint(item.markerColor)
                    image.setDrawableByLayerId(R.id.itemMarker, markerDrawable)
                    val marker = MarkerOptions()
                            .position(LatLng(item.location!!.latitude.toDouble(), item.location.longitude.toDouble()))
                    markers!![item] = theMap.addMarker(marker)
                } else {
                    markers!![item] = null
                }
            }

            // Child 0 is the fixed first button that survives re-rendering; selection always
            // starts there before any saved faculty is restored.
            val defaultSelection = binding.radioGroup.getChildAt(0).id
            var checkedButton = defaultSelection

            if (viewModel.liveData.value!!.myFaculties.isEmpty()) {
                binding.cardView.visibility = GONE
                onCheckedChanged(binding.radioGroup, checkedButton)
            } else {
                if (binding.radioGroup.childCount > 1) {
                    // Drops the faculty buttons of an earlier render but keeps child 0, so the
                    // list is rebuilt without duplicates. Example: with 4 children, views 1 to 3
                    // are removed.
                    binding.radioGroup.removeViews(1, binding.radioGroup.childCount - 1)
                }

                for (facultyModel in viewModel.liveData.value!!.myFaculties) {
                    val radioButton = LayoutInflater.from(context).inflate(
                            R.layout.fragment_survey_radio_button,
                            binding.radioGroup,
                            false
                    ) as RadioButton

                    // Fresh ids keep the buttons unique within the group, which check and
                    // checkedRadioButtonId rely on.
                    radioButton.id = View.generateViewId()
                    radioButton.text = facultyModel.name.localized()
                    binding.radioGroup.addView(radioButton)
                }

                binding.radioGroup.setOnCheckedChangeListener(this)
                binding.cardView.visibility = VISIBLE
                // The tag records whether the faculty list is expanded. It is false after each
                // render, and onClick flips it on every card tap.
                binding.cardView.tag = false
                binding.cardView.setOnClickListener(this)

                binding.radioGroup.check(checkedButton)
                // RadioGroup.check does not notify its listener when that id is already checked,
                // so the filter and camera are applied by a direct call.
                onCheckedChanged(binding.radioGroup, checkedButton)
            }

            // Select the previously selected button, if it's still there (in case myFaculties has changed)
            arguments?.getString("SELECTED_FACULTY")?.let { selectedFaculty: String ->
                for (i in 0 until binding.radioGroup.childCount) {
                    // Matches by visible text, so a faculty that is no longer listed leaves the
                    // default selection in place.
                    val radioButton = binding.radioGroup.getChildAt(i) as? TextView
                    if (radioButton?.text == selectedFaculty) {
                        binding.radioGroup.check(radioButton.id)
                        onCheckedChanged(binding.radioGroup, radioButton.id)
                        break
                    }
                }
            }

            // These are null only when the fragment has no arguments at all, because Bundle
            // returns 0 for absent keys. A position saved by onPause overrides the camera set by
            // onCheckedChanged above.
            val x = arguments?.getDouble("MAP_X")
            val y = arguments?.getDouble("MAP_Y")
            val zoom = arguments?.getFloat("MAP_ZOOM")

            if (x != null && y != null && zoom != null) {
                val update = CameraUpdateFactory.newLatLngZoom(LatLng(x, y), zoom)
                theMap.moveCamera(update)
            }
        }
    }

    /**
     * Stores the map and sets it up. Rendering still waits for mapReady, so a map that is ready
     * before layout renders later from the layout listener.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.setOnMarkerClickListener(this)
        val uiSettings = googleMap.uiSettings
        uiSettings.isZoomControlsEnabled = true

        // Central Europe, centered on Poland
        val update = CameraUpdateFactory.newLatLngZoom(LatLng(52.0, 20.0), 6f)
        googleMap.moveCamera(update)

        // we don't have data immediately
        viewModel.liveData.value?.let { renderModel(it) }
    }

    override fun onPause() {
        // Saving into arguments lets renderModel restore the camera and faculty when this
        // fragment's view is created again.
        val arguments = arguments ?: Bundle()

        // save map view and selected faculty, to restore on view creation
        googleMap?.cameraPosition?.target?.let { arguments.putDouble("MAP_X", it.latitude) }
        googleMap?.cameraPosition?.target?.let { arguments.putDouble("MAP_Y", it.longitude) }
        googleMap?.cameraPosition?.zoom?.let { arguments.putFloat("MAP_ZOOM", it) }
        // Saves the label text, which renderModel compares with each button's text on the next
        // render.
        val buttonId = binding.radioGroup.checkedRadioButtonId
        if (buttonId != View.NO_ID) {
            val selectedButton = binding.radioGroup.findViewById<TextView>(buttonId)
            if (selectedButton != null) {
                arguments.putString("SELECTED_FACULTY", selectedButton.text.toString())
            }

        }

        // arguments can't be replaced once the state is saved
        if (isStateSaved) {
            getArguments()?.clear()
            getArguments()?.putAll(arguments)
        } else {
            setArguments(arguments)
        }

        super.onPause()
    }

    /**
     * Finds the building with a linear scan over markers. Returning false leaves the map's own
     * default handling of the tap in place, alongside the sheet.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        for ((item, itemMarker) in markers!!) {
            if (marker == itemMarker) {
                // View texts
                binding.textViewCampusName.text = if (item.name != null) {
                    item.name.localized()
                } else {
                    item.campusName.localized()
                }

                if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                    val text1 = if (item.id.isNotEmpty()) {
                        context.getString(R.string.fragment_map_building_id, item.id)
                    } else {
                        ""
                    }

                    val text2 = if (item.erpId.isNotEmpty()) {
                        context.getString(R.string.fragment_map_building_erp, item.erpId)
                    } else {
                        ""
                    }

                    // Empty labels are dropped before joining. Example: id "A1" with an empty
                    // erpId gives only the id label with no separator. If both are empty the text
                    // is empty and the view is hidden.
                    val labels = listOf(text1, text2).filter { it.isNotEmpty() }

                    binding.textViewBuildingCodes.text = TextUtils.join(", ", labels)
                    binding.textViewBuildingCodes.visibility = if (binding.textViewBuildingCodes.text.isEmpty()) {
                        GONE
                    } else {
                        VISIBLE
                    }
                } else {
                    binding.textViewBuildingCodes.visibility = GONE
                }

                binding.textViewBuildingAddress.text = item.postalAddress
                binding.textViewBuildingAddress.visibility = if (item.postalAddress == "") GONE else VISIBLE

                // Phone numbers
                if (item.phoneNumbers!!.isEmpty()) {
                    binding.groupPhones.visibility = GONE
                } else {
                    // Clears the rows of the previously tapped building before adding this one's
                    // numbers.
                    binding.layoutPhoneNumbers.removeAllViews()
                    for (phoneNumber in item.phoneNumbers) {
                        val itemView = LayoutInflater.from(context).inflate(
                                R.layout.fragment_common_phone_number,
                                binding.layoutPhoneNumbers,
                                false
                        )

                        itemView.setOnClickListener(this)
                        val textViewPhoneNumber: TextView = itemView.findViewById(R.id.textViewPhoneNumber)
                        textViewPhoneNumber.text = phoneNumber.number
                        val textViewPhoneDescription = itemView.findViewById<TextView>(R.id.textViewPhoneDescription)
                        if (phoneNumber.comment != null && phoneNumber.comment.localizedText().isNotEmpty()) {
                            textViewPhoneDescription.text = phoneNumber.comment.localizedText()
                            textViewPhoneDescription.visibility = VISIBLE
                        } else {
                            textViewPhoneDescription.visibility = GONE
                        }

                        // onClick reads this tag back and dials it when the tapped view's id is
                        // layoutPhoneNumber.
                        itemView.tag = phoneNumber.number
                        binding.layoutPhoneNumbers.addView(itemView)
                    }
                    binding.groupPhones.visibility = VISIBLE
                }

                // Faculties
                if (item.relatedFaculties!!.isEmpty()) {
                    binding.groupFaculty.visibility = GONE
                } else {
                    binding.layoutFaculties.removeAllViews()
                    for (faculty in item.relatedFaculties) {
                        val itemView = LayoutInflater.from(context).inflate(
                                R.layout.fragment_map_faculty,
                                binding.layoutFaculties,
                                false
                        )

                        itemView.setOnClickListener(this)
                        // onClick opens the unit with this id; an empty id is ignored there.
                        itemView.tag = faculty.facultyId
                        val textViewName: TextView = itemView.findViewById<TextView>(R.id.textViewFacultyName)
                        textViewName.text = faculty.name.localized()

                        val logoUrl = faculty.logoUrl
                        val imageView = itemView.findViewById<View>(R.id.imageViewFaculty) as ImageView
                        if (logoUrl != null) {
                            imageView.visibility = VISIBLE
                            // Picasso loads the logo asynchronously into the view, with no
                            // callback.
                            Picasso.get().load(logoUrl).into(imageView, null)
                        } else {
                            // INVISIBLE rather than GONE keeps the logo's space in the row.
                            imageView.visibility = INVISIBLE
                        }

                        binding.layoutFaculties.addView(itemView)
                    }
                    binding.groupFaculty.visibility = VISIBLE
                }

                val navigationButton = binding.buttonNavigate
                // The navigation listener is set only for located buildings. Otherwise the button
                // is hidden but keeps its space.
                if (item.location != null) {
                    navigationButton.setOnClickListener(BuildingActionListener(
                            1,
                            this,
                            item
                    ))
                    navigationButton.visibility = VISIBLE
                } else {
                    navigationButton.visibility = INVISIBLE
                }

                // Details need a non-empty building id and an enabled Buildings module. The same
                // kind of listener goes on the building field, so tapping the field acts like the
                // button.
                if (item.id.isNotEmpty() && FeaturesChecker.isEnabled(Feature.Module.Buildings)) {
                    binding.buttonDetails.visibility = VISIBLE
                    binding.buttonDetails.setOnClickListener(BuildingActionListener(
                            0,
                            this,
                            item
                    ))
                    binding.clickableFieldBuilding.setOnClickListener(BuildingActionListener(
                            0,
                            this,
                            item
                    ))
                } else {
                    // The details button is hidden; it is shown again for buildings that have an id.
                    binding.buttonDetails.visibility = INVISIBLE
                }

                // Hide the layout with buttons if none are visible
                if (arrayOf(binding.buttonDetails, binding.buttonNavigate)
                                .none { it.visibility == VISIBLE }) {
                    // The button group is hidden; it is shown again for markers with buttons.
                    binding.groupButtons.visibility = GONE
                } else {
                    binding.groupButtons.visibility = VISIBLE
                }

                // Show the bottom sheet with the building details
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)

                // Only the first building whose marker matches is shown.
                break
            }
        }
        return false
    }

    /**
     * Filters markers by the chosen faculty and frames them, matching the button text against each
     * building's localized faculty names. Example: if two located buildings list the chosen
     * faculty, only their markers stay visible and the camera fits both with 75 px padding. If
     * exactly one building matches, the camera then animates to zoom 15, keeping its center.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        // Reads the checked id from the group itself; the i parameter is not used.
        val radioButton: RadioButton = radioGroup.findViewById(radioGroup.checkedRadioButtonId)
        val radioText: CharSequence = radioButton.text
        binding.textViewFacultyText.text = radioText

        val buildingIds = viewModel.liveData.value!!.buildings
                .asSequence()
                .filter { it.relatedFaculties?.map { faculty -> faculty.name.localized() }?.contains(radioText) == true }
                .map { it.id }
                .toList()

        var update: CameraUpdate
        val builder = LatLngBounds.builder()
        var buildingInFacultyBounds = false
        // The university button shows every marker, including those of buildings that list no
        // faculty.
        if (radioGroup.checkedRadioButtonId == R.id.radioButtonUniversity) {
            for (marker in markers!!.values) {
                marker?.isVisible = true
                marker?.let {
                    it.position?.let { builder.include(it) }
                }
            }
            // True only when at least one marker exists, so the bounds builder has points.
            buildingInFacultyBounds = markers!!.values.any { it != null }
        } else {
            // Markers of other buildings are hidden rather than removed, so switching back shows
            // them again without re-rendering.
            for ((key, value) in markers!!) {
                if (buildingIds.contains(key.id)) {
                    value?.isVisible = true
                    value?.position?.let {
                        builder.include(it)
                        buildingInFacultyBounds = true
                    }
                } else {
                    value?.isVisible = false
                }
            }
        }

        update = if (buildingInFacultyBounds) {
            CameraUpdateFactory.newLatLngBounds(builder.build(), 75)
        } else {
            // A selection with no located building falls back to the same wide view that
            // onMapReady sets.
            CameraUpdateFactory.newLatLngZoom(LatLng(52.0, 20.0), 6f)
        }

        googleMap?.moveCamera(update)

        // Counts matching buildings whether located or not, so a single match without a marker
        // still triggers the zoom.
        if (buildingIds.size == 1) {
            googleMap?.let { map ->
                val cameraUpdate = CameraUpdateFactory.zoomTo(15f)
                map.animateCamera(cameraUpdate)
            }
        }

        // Hide the faculties bottom panel once changes have been made
        if (binding.cardView.tag as Boolean? == true) {
            // performClick runs the cardView branch of onClick, which collapses the list and flips
            // the tag back to false.
            binding.cardView.performClick()
        }

    }

    /**
     * Dispatches on the clicked view's id. Faculty rows and phone rows carry their value in the
     * tag, and the card toggles the faculty list.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.layoutFaculty -> {
                val facultyId = v.tag as String
                if (isNotEmpty(facultyId)) {
                    val fragment = UnitFragment()
                    val arguments = Bundle()
                    arguments.putString("UNIT_ID", facultyId)
                    fragment.arguments = arguments
                    addFragment(fragment, parentFragmentManager)
                }
            }

            R.id.layoutPhoneNumber -> {
                val phoneNumber = v.tag as String
                if (isNotEmpty(phoneNumber)) {
                    dialPhoneNumber(phoneNumber, context)
                }
            }

            R.id.cardView -> {

                // A null tag counts as collapsed, so the first tap expands the list.
                val tag: Boolean? = v.tag as Boolean?
                binding.facultiesListScrollView.animate().setListener(null)
                v.isClickable = false
                // The arrow turns 180 degrees on every toggle, so its direction follows the
                // expanded state.
                binding.imageViewArrow.animate().rotationBy(180f).start()

                // When expanded, the list fades to alpha 0 with the slide-out listener. When
                // collapsed, it expands with the fade-in listener.
                if (tag == true) {
                    binding.facultiesListScrollView.animate().alpha(0F).setListener(
                            FacultiesSlideOutListener(
                                    this, v
                            )
                    ).start()
                } else {
                    ViewAnimations.expandView(binding.facultiesListScrollView, binding.cardView, listener = FacultiesFadeInListener(
                            this, v
                    ))
                }
                // The tag flips right away, not when the animation ends, so a performClick from
                // onCheckedChanged sees the new state.
                v.tag = !(tag ?: false)
            }
        }

    }
}
