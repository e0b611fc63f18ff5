/*
 * Supplies a Comparator for sorting cards; compareValues hands the two expirationDate values to
 * the date type's natural ordering.
 */
package pl.edu.velvaro.mobilny.evdatra

import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card

/**
 * Orders cards by expiration date; cards without a date sort first.
 */
class CardComparator : Comparator<Card> {
    override fun compare(a: Card, b: Card) = compareValues(a.expirationDate, b.expirationDate)
}
