/*
 * Shows identity codes and cards in a list screen backed by EIdViewModel. buildItems turns the
 * model into five code rows and three card rows and drops every row that reports itself
 * incomplete. It wraps each remaining row in a bundle under LIST_ITEM for CardListAdapter to read.
 */
package pl.edu.velvaro.mobilny.eID

import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.eid.cards.CardListAdapter
import c.a.a.a.eid.model.EidCard
import c.a.a.a.eid.model.EidCode
import c.a.a.a.eid.model.EidModel
import androidx.core.os.bundleOf
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.cards.CardType
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class MyEIdFragment : UsosListFragment<EidModel, EIdViewModel>(klass = EIdViewModel::class) {

    val shouldDisplayTitle = true
    override val isSearchVisible = false
    fun getEmptyListImageRes() = 0
    override val toolbarTitleRes = R.string.fragment_myeid_title
    override val navItemId get() = R.id.nav_eID
    override val emptyMessageRes get() = R.string.eid_no_items

    override fun createAdapter(elements: List<GenericListItem>) = CardListAdapter(elements.toTypedArray())

    /**
     * The order of this list is the display order. Only the OS id is gated by a feature check, and
     * it becomes null when that feature is off.
     */
    override fun buildItems(model: EidModel): List<GenericListItemContent> {
        return listOf(
                EidCode(getString(R.string.eid_pesel), model.user.pesel),
                EidCode(getString(R.string.eid_student_number), model.user.studentNumber),
                EidCode(
                        getString(R.string.eid_os_id),
                        model.user.id?.takeIf { FeaturesChecker.isEnabled(Feature.ModuleElement.EId.OsId) }
                ),
                EidCode(getString(R.string.eid_orcid), model.user.externalIds?.orcid),
                EidCode(getString(R.string.eid_pbn_id), model.user.externalIds?.pbnId),
                EidCard(getString(R.string.eid_student_card), model.user, findCard(model, CardType.STUDENT)),
                EidCard(getString(R.string.eid_phd_card), model.user, findCard(model, CardType.PHD)),
                EidCard(getString(R.string.eid_staff_card), model.user, findCard(model, CardType.STAFF))
        )
                .filter { it.isComplete() }
                .map { item -> GenericListItemContent("", "", arguments = bundleOf("LIST_ITEM" to item)) }
    }

    /**
     * Returns the first card of the given type in model order, or null if there is none; when the
     * model comes from EIdViewModel, that is the card with the latest expiry.
     */
    fun findCard(model: EidModel, type: CardType): Card? = model.cards.find { it.type == type }
}
