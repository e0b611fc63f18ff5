/*
 * A common contract that lets each eID item report whether its data is complete.
 */
package c.a.a.a.eid.model

interface EidItem {
    fun isComplete(): Boolean
}
