/*
 * Inflates the payments dashboard layout into this FrameLayout and keeps a reference to its amount
 * TextView for callers.
 */
package app.dashboard.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import pl.edu.pw.mobilny.R

class PaymentsDashboardView(context: Context) : FrameLayout(context) {

    val amountView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_dashboard, this)
        amountView = findViewById<TextView>(R.id.paymentAmount)
    }
}
