/*
 * Groups payment list items that are both Serializable and GenericListItem.
 */
package app.payments.adapters

import app.base.adapters.GenericListItem
import java.io.Serializable

interface UnsettledPaymentItem : Serializable, GenericListItem
