/*
 * Shows one building's details: its name, related faculties with logos, postal address, optional
 * ID labels, phone numbers and a searchable room list. The base fragment calls createMainView once
 * to build the view and read the required building ID, then calls renderModel each time a
 * BuildingModel arrives. Each keystroke in the search field goes to filterRooms, which reads rooms
 * from the view model's current LiveData value and replaces the list adapter. renderModel also
 * calls filterRooms with an empty prefix, so each new model starts with an empty room list.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.buildings.PhoneClickListener
import app.ui.buildings.RoomClickReference
import app.ui.buildings.RoomListAdapter
import app.ui.buildings.UnitClickListener
import app.buildings.model.BuildingModel
import app.cache.LocaleConfig
import app.calendar.formatComment
import app.calendar.formatText
import app.university.binding.DetailsBinding
import app.university.binding.FacultyItemBinding
import app.university.binding.LabelPairBinding
import app.viewmodel.Timestamped

import com.squareup.picasso.Picasso

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class BuildingFragment : UsosFragment<BuildingModel, BuildingViewModel>(BuildingViewModel::class) {

    override val navItemId = R.id.nav_none
    @StringRes override val toolbarTitleRes = R.string.fragment_buildings_title

    private lateinit var binding: DetailsBinding
    lateinit var buildingId: String
    private var filterText = ""

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Fails fast with IllegalArgumentException when the fragment was created without a
        // "building_id" argument.
        buildingId = arguments?.getString("building_id") ?: throw IllegalArgumentException("Required value was null.")

        binding = DetailsBinding.inflate(inflater, container, true)

        binding.searchField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterRooms(s.toString())
            }
        })

        binding.list.layoutManager = LinearLayoutManager(requireContext())
        // The room list stays empty until filterRooms sets an adapter.
        binding.list.adapter = null

        return binding.root
    }

    override fun renderModel(model: BuildingModel) {
        val value = model

        filterRooms("")

        if (value.relatedFaculties.isNullOrEmpty()) {
            binding.group.visibility = View.GONE
        } else {
            // Clears rows from an earlier render, so a repeated model doesn't append duplicate
            // faculty rows.
            binding.headerLayout.removeAllViews()

            for (item in value.relatedFaculties ?: listOf()) {
                val headerBinding = FacultyItemBinding.inflate(
                    LayoutInflater.from(requireContext()),
                    binding.headerLayout, false
                )

                // Only faculties with a non-empty ID become clickable.
                if (item.facultyId.isNotEmpty()) {
                    headerBinding.root.setOnClickListener(UnitClickListener(item, this))
                }

                headerBinding.title.text = item.name.formatText()

                if (item.logoUrl != null) {
                    headerBinding.icon.visibility = View.VISIBLE
                    Picasso.get()
                        .load(item.logoUrl).into(headerBinding.icon, null)
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout.
                    headerBinding.icon.visibility = View.INVISIBLE
                }

                binding.headerLayout.addView(headerBinding.root)
            }
        }

        binding.contactLabel.text = value.name.formatText()

        if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
            // Joins whichever labels exist with ", ". With both IDs empty the text is "" and the
            // footer is hidden.
            val labels = listOfNotNull(
                if (value.id.isNotEmpty()) requireContext().getString(R.string.fragment_map_building_id, value.id) else null,
                if (value.erpId.isNotEmpty()) requireContext().getString(R.string.fragment_map_building_erp, value.erpId) else null
            ).joinToString(", ")

            binding.footerText.text = labels
            binding.footerText.visibility = if (binding.footerText.text.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            binding.footerText.visibility = View.GONE
        }

        binding.subtitleText.text = value.postalAddress
        binding.subtitleText.visibility = if (value.postalAddress.isNotEmpty()) View.VISIBLE else View.GONE

        if (value.phoneNumbers.isNullOrEmpty()) {
            binding.secondaryGroup.visibility = View.GONE
        } else {
            // Cleared for the same reason as the faculty header rows.
            binding.footerLayout.removeAllViews()

            for (item in value.phoneNumbers ?: listOf()) {
                val footerBinding = LabelPairBinding.inflate(
                    LayoutInflater.from(requireContext()),
                    binding.footerLayout, false
                )

                footerBinding.root.setOnClickListener(PhoneClickListener(item, this))
                footerBinding.valueText.text = item.number

                footerBinding.labelText.apply {
                    text = item.comment.formatComment()
                    // Hides the comment label when the formatted comment is empty, leaving only
                    // the number.
                    visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                }

                binding.footerLayout.addView(footerBinding.root)
            }
        }
    }

    /**
     * An empty prefix always gives an empty list, so rooms show only while something is typed. The
     * result is also empty when no model has loaded yet.
     */
    fun filterRooms(prefix: String) {
        // The local copy shadows the field. The filter lambda reads the field, which holds the
        // same lowercased value by the time it runs.
        var filterText = prefix.lowercase(LocaleConfig.currentLocale())
        this.filterText = filterText
        val newItems = if (filterText.isEmpty()) listOf() else {
            // Both sides are lowercased with the same locale, so "a1" matches room number "A101".
            // Rooms with a null number never match. Matches are sorted by the room type's natural
            // order.
            viewModel.liveData.value?.rooms
                ?.filter { item -> item.number?.lowercase(LocaleConfig.currentLocale())?.contains(this.filterText) ?: false }
                ?.sorted()
                ?: listOf()
        }

        // Each call builds a new adapter rather than updating the existing one.
        binding.list.adapter = RoomListAdapter(requireContext(), newItems, RoomClickReference(this))
    }

    private companion object {

        const val DEFAULT_FILTER = 0
    }
}
