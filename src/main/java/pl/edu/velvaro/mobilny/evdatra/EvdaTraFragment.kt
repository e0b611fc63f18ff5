/*
 * Shows a screen driven by EvdaTraViewModel. createMainView must run first, because renderModel
 * reads the binding it inflates. Each render sets the card entry and its separator visible from
 * the model's mcardsSupport flag and attaches click actions. It then shows exactly one of the
 * download and open buttons, depending on whether a given app package is installed on the device.
 */
package pl.edu.velvaro.mobilny.evdatra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.calendar.isPackageInstalled
import app.calendar.setOnClickWithContext
import app.mcard.actions.ShowMCardAction
import app.evdatra.model.EvdaTraModel
import app.university.binding.FragmentEvdatraBinding
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment

class EvdaTraFragment : UsosFragment<EvdaTraModel, EvdaTraViewModel>(EvdaTraViewModel::class) {
    private lateinit var binding: FragmentEvdatraBinding
    override val toolbarTitleRes = R.string.fragment_evdatra_title
    override val navItemId = R.id.nav_evdatra

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEvdatraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun renderModel(model: EvdaTraModel) {
        listOf(binding.myMcard, binding.myMcardSeparator).forEach {
            it.isVisible = model.mcardsSupport
        }

        binding.myMcard.setOnClickWithContext(handler = ShowMCardAction(this))

        // Both callbacks are attached on every render, even when their button ends up hidden
        // below.
        binding.downloadEvdatra.setActionCallback(EvdatraActionCallback.UnavailableMCard(this))
        binding.openEvdatra.setActionCallback(EvdatraActionCallback.HelpfulTips(this))

        // This is checked on each render rather than stored in the model, so the next render picks
        // up an install or uninstall even when the model comes from cache.
        val evdatraInstalled = requireContext().isPackageInstalled("pl.nask.evdatra")
        binding.downloadEvdatra.isVisible = !evdatraInstalled
        binding.openEvdatra.isVisible = evdatraInstalled
    }

}
