/*
 * Opens the card view for the presenter's user and card, showing its front side.
 */
package app.ui.myeid

import app.calendar.openCardView
import c.a.a.a.eid.model.CardSide
import c.a.a.a.eid.model.EidCard

fun EidCardItemView.OpenFrontSide(presenter: EidCard) {
    context.openCardView(presenter.user, presenter.card, CardSide.FRONT_SIDE)
}
