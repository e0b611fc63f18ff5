/*
 * Chooses which face of a card the card view opens on.
 */
package c.a.a.a.eid.model

enum class CardSide {
    FRONT_SIDE, BACK_SIDE
}
