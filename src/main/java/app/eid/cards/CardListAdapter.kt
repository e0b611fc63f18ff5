/*
 * Shows eID codes and eID cards alongside the generic list rows, reading each row's payload from
 * the serializable stored under "LIST_ITEM" in its arguments. getItemViewType marks EidCode
 * payloads as type 1000 and EidCard payloads as type 1001. onCreateViewHolder turns those numbers
 * into an EidItemView or an EidCardItemView holder. onBindViewHolder fills each holder from the
 * same payload. Any other row is handled by GenericListAdapter at every step.
 */
package app.eid.cards

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.setOnClickWithContext
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import c.a.a.a.eid.model.EidCard
import c.a.a.a.eid.model.EidCode
import card.render.CardRenderer
import card.render.EldCardRenderer
import card.render.ElsCardRenderer
import card.render.EmptyCardRenderer
import app.ui.myeid.EidCardItemView
import app.ui.myeid.EidItemView
import app.ui.myeid.OpenBackSide
import app.ui.myeid.OpenFrontSide
import app.ui.myeid.ShowBarcodeAction
import app.ui.myeid.ShowBarcodeCode128
import app.ui.myeid.ShowBarcodeQr
import app.ui.myeid.ShowMifareCode128
import app.ui.myeid.ShowMifareQr
import app.ui.myeid.ShowQrCodeAction
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.cards.CardType
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

class CardListAdapter(values: Array<GenericListItem>) : GenericListAdapter(values, null) {

	/**
	 * Starts from the superclass type, so rows with neither payload keep their generic type; 1000
	 * and 1001 must match the branches in onCreateViewHolder.
	 */
	override fun getItemViewType(position: Int): Int {
		var type = super.getItemViewType(position)

		// Rows that are not GenericListItemContent, or that have null arguments, give null here
		// and keep the superclass type.
		val listItem = (items[position] as? GenericListItemContent)?.let {
			it.arguments?.getSerializable("LIST_ITEM")
		}

		if (listItem is EidCode) type = 1000
		if (listItem is EidCard) type = 1001

		return type
	}

	/**
	 * Picks the branch by holder class; if the payload does not have the matching type, the method
	 * returns without binding anything.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val listItem = (items[position] as? GenericListItemContent)?.let {
			it.arguments?.getSerializable("LIST_ITEM")
		}

		if (holder is GroupViewHolder) {
			val item = listItem as? EidCode ?: return
			val itemView = holder.cardView

			itemView.codeInfo = item
			itemView.title.text = item.title
			itemView.extendedContainer.visibility = if (item.stateOpen) View.VISIBLE else View.GONE
			// Joins the title (empty when null) with the hide or expand string for the current
			// open state, for example "Title, <expand string>" for a closed row.
			itemView.basicContainer.contentDescription = "${item.title ?: ""}, ${itemView.context.getString(if (item.stateOpen) R.string.accessibility_hide else R.string.accessibility_expand)}"
			itemView.codeValue.text = item.displayCode
			itemView.aztecButton.setOnClickWithContext(handler = ShowQrCodeAction(itemView, item))
			itemView.barcodeButton.setOnClickWithContext(handler = ShowBarcodeAction(itemView, item))
		} else if (holder is CardViewHolder) {
			val item = listItem as? EidCard ?: return
			val itemView = holder.cardView

			itemView.presenter = item
			itemView.title.text = item.title
			itemView.extendedContainer.visibility = if (item.stateOpen) View.VISIBLE else View.GONE
			itemView.basicContainer.contentDescription = "${item.title ?: ""}, ${itemView.context.getString(if (item.stateOpen) R.string.accessibility_hide else R.string.accessibility_expand)}"
			// isNullOrBlank also holds when card is null, so the library row shows only for a
			// non-blank barcode number.
			itemView.libraryContainer.visibility = if (item.card?.barcodeNumber.isNullOrBlank()) View.GONE else View.VISIBLE
			// A null barcode leaves the label followed by ": " and nothing after it.
			itemView.libraryContainer.contentDescription = itemView.context.getString(R.string.eid_barcode_number) + ": " + (item.card?.barcodeNumber
					?: "")
			itemView.libraryAztecButton.setOnClickWithContext { itemView.ShowBarcodeQr(item) }
			itemView.libraryBarcodeButton.setOnClickWithContext { itemView.ShowBarcodeCode128(item) }

			// Same rule as the library row, using the contactless chip UID.
			itemView.mifareContainer.visibility = if (item.card?.contactlessChipUid.isNullOrBlank()) View.GONE else View.VISIBLE
			itemView.mifareContainer.contentDescription = itemView.context.getString(R.string.eid_mifare_number) + ": " + (item.card?.contactlessChipUid
					?: "")
			itemView.mifareAztecButton.setOnClickWithContext { itemView.ShowMifareQr(item) }
			itemView.mifareBarcodeButton.setOnClickWithContext { itemView.ShowMifareCode128(item) }

			itemView.cardFrontButton.setOnClickWithContext { itemView.OpenFrontSide(item) }
			itemView.cardBackButton.setOnClickWithContext { itemView.OpenBackSide(item) }


			// STUDENT cards get ElsCardRenderer and PHD cards get EldCardRenderer; any other type,
			// or a null card, gets EmptyCardRenderer. A missing user is replaced by a default
			// User().
			val renderer: CardRenderer = let {
				val cardType = item.card?.type
				val context = itemView.context
				val resources = context.resources
				val user = item.user ?: User()

				when (cardType) {
					CardType.STUDENT -> ElsCardRenderer(itemView, resources, user, context)
					CardType.PHD -> EldCardRenderer(itemView, resources, user, context)
					else -> EmptyCardRenderer(itemView, resources, user, context)
				}
			}

			// Here the renderer is only asked isCacheable; a true answer hides both preview
			// placeholders and false shows them.
			val shouldHidePlaceholder = renderer.isCacheable()

			itemView.frontSidePreview.visibility = if (shouldHidePlaceholder) View.GONE else View.VISIBLE
			itemView.backSidePreview.visibility = if (shouldHidePlaceholder) View.GONE else View.VISIBLE
		} else {
			// Rows of any other holder class are bound by GenericListAdapter.
			super.onBindViewHolder(holder, position)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// Both custom row views fill the parent's width and wrap their content's height.
		val params: RecyclerView.LayoutParams = RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)

		return when (viewType) {
			1000 -> {
				GroupViewHolder(EidItemView(parent.context).apply { layoutParams = params })
			}
			1001 -> {
				CardViewHolder(EidCardItemView(parent.context).apply { layoutParams = params })
			}
			else -> super.onCreateViewHolder(parent, viewType)
		}
	}

	/**
	 * Keeps a typed reference to the row view so binding can use it without casting itemView.
	 */
	class GroupViewHolder(item: EidItemView) : RecyclerView.ViewHolder(item) {
		val cardView: EidItemView = item
	}

	class CardViewHolder(item: EidCardItemView) : RecyclerView.ViewHolder(item) {
		val cardView: EidCardItemView = item
	}
}
