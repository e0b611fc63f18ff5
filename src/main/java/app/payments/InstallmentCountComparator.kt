/*
 * Sorts installment plans by how many installments each one holds; a plan with a null installment
 * list sorts before any plan that has one.
 */
package app.payments

import pl.edu.velvaro.mobilny.UsosApiModels.payments.InstallmentPlan

class InstallmentCountComparator<T> : Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int =
        compareValues(
            (o1 as InstallmentPlan).installments?.size,
            (o2 as InstallmentPlan).installments?.size
        )
}
