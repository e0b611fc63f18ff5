/*
 * Opens the card view for the presenter's user and card, showing its back side.
 */
package app.ui.myeid

import app.calendar.openCardView
import c.a.a.a.eid.model.CardSide
import c.a.a.a.eid.model.EidCard

fun EidCardItemView.OpenBackSide(presenter: EidCard) {
    context.openCardView(presenter.user, presenter.card, CardSide.BACK_SIDE)

}
