/*
 * Models one payment record as read from JSON with Jackson: snake_case keys are bound through
 * @JsonProperty, while other fields use their own names. Amounts are Doubles, dates stay unparsed
 * Strings, and any absent key leaves its field null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.payments

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor. Java
 * serialization of an instance needs each nested object to be Serializable too.
 */
data class Payment(
    var id: String? = null,
    @JsonProperty("saldo_amount") var saldo: Double? = null,
    @JsonProperty("chosen_installment_plan") var chosenInstallmentPlan: InstallmentPlan? = null,
    @JsonProperty("date_of_plan_choice") var dateOfPlanChoice: String? = null,
    @JsonProperty("available_installment_plans") var availableInstallmentPlans: List<InstallmentPlan>? = null,
    var type: PaymentType? = null,
    var description: LangDict? = null,
    var state: PaymentState? = null,
    @JsonProperty("account_number") var accountNumber: String? = null,
    @JsonProperty("payment_deadline") var paymentDeadline: String? = null,
    var interest: Double? = null,
    @JsonProperty("total_amount") var totalAmount: Double? = null,
    var currency: PaymentCurrency? = null,
    var faculty: Unit? = null,
    @JsonProperty("default_choice_date") var defaultChoiceDate: String? = null,
    var remittances: List<Remittance>? = null
) : Serializable
