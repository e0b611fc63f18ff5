/*
 * Wraps one Remittance with a list header as a serializable list item.
 */
package app.payments.adapters

import app.base.adapters.GenericListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Remittance

class RemittanceItem(val remittance: Remittance, override val header: Any?) : Serializable, GenericListItem
