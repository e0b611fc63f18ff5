/*
 * Shows the state of the user's card orders and lets the user order, revoke and use a card.
 * createMainView inflates the binding and hands the status card a block that calls
 * showOrderResult. renderModel, given a model, picks the latest order that is not revoked and
 * takes one branch that sets the status card's text, colour and button, and which code views and
 * revoke row are visible. showStatusCard is the shared helper for that card, while showOrderResult
 * and revokeOrder call the card API, show a snackbar with the outcome and reload the view model.
 * binding must be inflated before renderModel or showStatusCard run.
 */
package pl.edu.velvaro.mobilny.evdatra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.core.view.isVisible
import app.calendar.isPackageInstalled
import app.calendar.localizedText
import app.calendar.resolveColorAttribute
import app.mcard.actions.DistributionPassCopyAction
import app.mcard.actions.LaunchEvdatraAction
import app.mcard.actions.OpenEvdatraAction
import app.mcard.actions.OrderDateComparator
import app.mcard.actions.RevokeCardAction
import app.mcard.actions.TokenCopyAction
import app.evdatra.model.MCardModel
import app.ui.runSuspendCatching
import app.ui.showSnackbarDefault
import app.university.binding.FragmentMcardBinding
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.cards.MCardOrderStatus
import pl.edu.velvaro.mobilny.base.UsosFragment

class MCardFragment : UsosFragment<MCardModel, MCardViewModel>(MCardViewModel::class) {
    override val toolbarTitleRes = R.string.fragment_mcard_title
    override val navItemId = R.id.nav_none

    /**
     * Assigned only in createMainView, so renderModel, showStatusCard and the two suspend methods
     * must not run before it.
     */
    private lateinit var binding: FragmentMcardBinding

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMcardBinding.inflate(inflater, container, false)

        // The status card's action is wired to ordering only once, here. renderModel later changes
        // only the card's button text and visibility, so the same action serves "order" and
        // "extend validity".
        binding.statusInfo.runWithLoading { showOrderResult() }

        // The revoke row's title colour is set once, at creation, and renderModel does not change
        // it.
        binding.revokeCard.titleView.setTextColor(resolveColorAttribute(binding.revokeCard.context, R.attr.mcard_processing))

        return binding.root
    }

    override fun renderModel(model: MCardModel) {
        // A null card, or a card with no orders list, gives an empty list, and every lookup below
        // then yields null. Reversing after sorting puts first whichever order OrderDateComparator
        // ranks last.
        val currentOrder = model.mcard?.orders?.sortedWith(OrderDateComparator())?.reversed() ?: emptyList()

        // This is the order the revoke action works on. It may differ from mostRecentOrder, and it
        // is null when no order is READY or RECEIVED.
        val recentReadyOrder = currentOrder.firstOrNull {
            it.status in listOf(
                MCardOrderStatus.READY,
                MCardOrderStatus.RECEIVED
            )
        }

        // Revoked orders are skipped, so an older active order still counts when the newest one
        // was revoked.
        val mostRecentOrder = currentOrder.firstOrNull { it.status != MCardOrderStatus.REVOKED }
        // When this is true, no active order exists and one of the first two branches below runs.
        // Otherwise mostRecentOrder is non-null, which is what the later !! operators rely on.
        val shouldHideUpperInfo =
            mostRecentOrder == null || mostRecentOrder.status == MCardOrderStatus.REVOKED
        val whyCannotOrder = model.mcard?.whyCannotOrder?.localizedText()

        // Both the separator and the row are shown when whyCannotRevoke is null, which includes
        // the case where the card itself is null.
        listOf(binding.revokeCardSeparator, binding.revokeCard).forEach {
            it.isVisible = model.mcard?.whyCannotRevoke == null
        }

        binding.revokeCard.runWithLoading(RevokeCardAction(this, recentReadyOrder))

        // With no active order and no reason blocking a new one, the status card offers ordering:
        // its button text is non-empty, so the button is shown.
        if (shouldHideUpperInfo && whyCannotOrder == null) {
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                it.isVisible = false
            }

            showStatusCard(
                requireContext().getString(R.string.fragment_mcard_available_title),
                requireContext().getString(R.string.fragment_mcard_available_description),
                R.attr.mcard_available,
                requireContext().getString(R.string.fragment_mcard_available_action)
            )
        } else if (shouldHideUpperInfo) {
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                it.isVisible = false
            }

            showStatusCard(
                requireContext().getString(R.string.fragment_mcard_unavailable_title),
                requireContext().getString(R.string.fragment_mcard_unavailable_description, whyCannotOrder),
                R.attr.mcard_unavailable,
                ""
            )
        } else when (mostRecentOrder?.status) {
            // When a new order is blocked, the description names the reason and there is no
            // button. Otherwise the "available" action text lets the user order again.
            MCardOrderStatus.ERROR -> {
                if (whyCannotOrder != null) {
                    listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                        it.isVisible = false
                    }

                    showStatusCard(
                        requireContext().getString(R.string.fragment_mcard_processing_error_title),
                        requireContext().getString(
                            R.string.fragment_mcard_processing_error_no_order_description,
                            mostRecentOrder!!.orderDate?.substringBefore('.'),
                            whyCannotOrder
                        ),
                        R.attr.mcard_unavailable,
                        ""
                    )
                } else {
                    listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                        it.isVisible = false
                    }

                    showStatusCard(
                        requireContext().getString(R.string.fragment_mcard_processing_error_title),
                        requireContext().getString(
                            R.string.fragment_mcard_processing_error_description,
                            mostRecentOrder!!.orderDate?.substringBefore('.') ?: ""
                        ),
                        R.attr.mcard_unavailable,
                        requireContext().getString(R.string.fragment_mcard_available_action)
                    )
                }
            }

            // An order still being processed shows only its order date and no button.
            MCardOrderStatus.PENDING, MCardOrderStatus.IN_PROGRESS -> {
                listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                    it.isVisible = false
                }

                showStatusCard(
                    requireContext().getString(R.string.fragment_mcard_processing_title),
                    requireContext().getString(
                        R.string.fragment_mcard_processing_description,
                        mostRecentOrder!!.orderDate?.substringBefore('.')
                    ),
                    R.attr.mcard_processing,
                    ""
                )
            }

            MCardOrderStatus.READY -> {
                val card = model.card

                // READY is the only state that shows the QR code, the verification code and the
                // evdaTra button.
                listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                    it.isVisible = true
                }

                // The description takes three values: the order date, the card's expiration date
                // and the order's expiration date. Each missing value becomes an empty string.
                showStatusCard(
                    requireContext().getString(R.string.fragment_mcard_ready_title),
                    requireContext().getString(
                        R.string.fragment_mcard_ready_description,
                        mostRecentOrder!!.orderDate?.substringBefore('.') ?: "",
                        card?.expirationDate ?: "",
                        mostRecentOrder.expirationDate ?: ""
                    ),
                    R.attr.mcard_available,
                    ""
                )

                // Hex colour without the alpha channel
                val codeColor = Integer.toHexString(
                    resolveColorAttribute(
                        requireContext(),
                        R.attr.mcard_code
                    )
                ).substring(2)

                // The title is null, and the content is a formatted resource that combines the
                // colour with the order's token. The verification view does the same with
                // distributionPass.
                binding.qrCode.setContent(
                    null, getString(
                        R.string.fragment_mcard_qr_code,
                        codeColor,
                        mostRecentOrder.token
                    )
                )
                binding.verificationCode.setContent(
                    null, getString(
                        R.string.fragment_mcard_werification_password,
                        codeColor,
                        mostRecentOrder.distributionPass
                    )
                )

                // The copy actions get the current order and card. This is why they are re-bound
                // on every READY render rather than once in createMainView.
                binding.qrCode.runWithLoading(
                    TokenCopyAction(
                        binding,
                        this,
                        mostRecentOrder,
                        card
                    )
                )
                binding.verificationCode.runWithLoading(
                    DistributionPassCopyAction(
                        binding,
                        this,
                        mostRecentOrder,
                        card
                    )
                )
            }

            // A received card can be extended only when nothing blocks ordering. In that case the
            // button reads "extend validity" and triggers the same ordering action as in
            // createMainView.
            MCardOrderStatus.RECEIVED -> {
                val card = model.card

                listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                    it.isVisible = false
                }

                if (whyCannotOrder == null) {
                    showStatusCard(
                        requireContext().getString(R.string.fragment_mcard_received_title),
                        requireContext().getString(
                            R.string.fragment_mcard_received_description,
                            mostRecentOrder!!.orderDate?.substringBefore('.') ?: "",
                            card?.expirationDate ?: "",
                            mostRecentOrder.expirationDate ?: ""
                        ),
                        R.attr.mcard_available,
                        requireContext().getString(R.string.fragment_mcard_extend_validity)
                    )
                } else showStatusCard(
                    requireContext().getString(R.string.fragment_mcard_received_title),
                    requireContext().getString(
                        R.string.fragment_mcard_received_nonextensible_description,
                        mostRecentOrder!!.orderDate?.substringBefore('.') ?: "",
                        card?.expirationDate ?: "",
                        mostRecentOrder.expirationDate ?: "",
                        whyCannotOrder
                    ),
                    R.attr.mcard_available,
                    ""
                )
            }

            else -> {}
        }

        // The button label and action are chosen on every render, even though the button is
        // visible only in the READY state: launch the app when its package is installed, otherwise
        // open a page to get it.
        if (requireContext().isPackageInstalled("pl.nask.evdatra")) {
            binding.openMCitizen.actionButton.text =
                requireContext().getString(R.string.fragment_evdatra_open_app_action)
            binding.openMCitizen.runWithLoading(LaunchEvdatraAction(this))
        } else {
            binding.openMCitizen.actionButton.text =
                requireContext().getString(R.string.fragment_evdatra_download_app_action)
            binding.openMCitizen.runWithLoading(OpenEvdatraAction(this))
        }
    }

    /**
     * All status texts go through this helper. An empty actionButtonText hides the button, so
     * callers pass "" for states that have no action. The colour attribute is resolved against the
     * status card's own context.
     */
    fun showStatusCard(title: String, description: String,
                       @AttrRes titleColor: Int, actionButtonText: String) = binding.statusInfo.let {
        it.setContent(title, description)
        it.titleView.setTextColor(
            resolveColorAttribute(
                binding.statusInfo.context,
                titleColor
            )
        )
        it.actionButton.text = actionButtonText
        it.actionButton.isVisible = actionButtonText.isNotEmpty()
    }

    suspend fun showOrderResult() {
        // Comparing with true treats false and null alike, so anything other than a true result
        // shows the failure message.
        if (runSuspendCatching { MCardApi.orderCard() } == true) {
            binding.root.showSnackbarDefault(requireContext()
                .getString(R.string.fragment_mcard_order_successful))
        } else {
            binding.root.showSnackbarDefault(requireContext()
                .getString(R.string.fragment_mcard_order_unsuccessful))
        }
        // The reload runs after both outcomes, so the screen fetches fresh order data whether or
        // not the order went through.
        viewModel.reload()
    }

    /**
     * This follows the same pattern as showOrderResult: call the API with the given order id,
     * report the outcome in a snackbar, then reload on either outcome.
     */
    suspend fun revokeOrder(orderId: String) {
        if (runSuspendCatching { MCardApi.revokeOrder(orderId) } == true) {
            binding.root.showSnackbarDefault(requireContext()
                .getString(R.string.fragment_mcard_revoke_successful))
        } else {
            binding.root.showSnackbarDefault(requireContext()
                .getString(R.string.fragment_mcard_revoke_unsuccessful))
        }
        viewModel.reload()
    }
}
