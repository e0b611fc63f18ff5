/*
 * Inflates the account item layout into this LinearLayout and keeps references to its faculty
 * header and its account detail views, so callers can fill the texts and wire the copy button
 * without repeated lookups. The faculty name is looked up inside the faculty container, and the
 * account number, currency, name and copy button inside the details container.
 */
package app.payment.ui.expandable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.edu.pw.mobilny.R

class AccountItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val facultyContainer: LinearLayout
    val facultyName: TextView
    val detailsContainer: ConstraintLayout
    val accountNumber: TextView
    val currency: TextView
    val accountName: TextView
    val copyButton: Button

    init {
        // Passing this as the root attaches the layout's views as children, so every lookup below
        // has to run after this call.
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_account_item, this)
        facultyContainer = findViewById(R.id.accountFacultyContainer)
        // Each lookup is limited to its container, so ids repeated elsewhere in the layout cannot
        // be picked up by mistake.
        facultyName = facultyContainer.findViewById(R.id.tvFacultyName)
        detailsContainer = findViewById(R.id.accountDetailContainer)
        accountNumber = detailsContainer.findViewById(R.id.tvAccountNumber)
        currency = detailsContainer.findViewById(R.id.tvAccountCurrency)
        accountName = detailsContainer.findViewById(R.id.tvAccountName)
        copyButton = detailsContainer.findViewById(R.id.copyAccountNumberButton)
    }
}
