/*
 * Drives the payments screen under Robolectric with native graphics and a fixed phone-sized
 * configuration, so the PNGs written to target/payments have a stable size. openPayments signs a
 * user in and opens the screen the way a payment-deadline notification does, and tab selects a tab
 * and returns its page once its list has rows. rows, texts and text read the views beneath a page
 * or card. payment() returns the server's own JSON node for a payment, so tests can change the
 * data before the screen opens or mid-flow and read what the app wrote back. Each test has its own
 * driver, and tearDown stops it.
 */
package pl.edu.velvaro.mobilny.payments

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.payment.ui.expandable.AccountItemView
import app.payment.ui.expandable.ChosenPlanView
import app.payment.ui.expandable.ExpandablePaymentCard
import app.payment.ui.expandable.ExpandablePaymentView
import app.payment.ui.expandable.InstallmentPlanCard
import app.payment.ui.expandable.PlanChoiceView
import app.payment.ui.expandable.PlanToChooseView
import app.payment.ui.expandable.RemittanceView
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.loaded
import pl.edu.velvaro.mobilny.testing.screenshot
import pl.edu.velvaro.mobilny.testing.visibleText
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PaymentsTest {
    /**
     * JUnit 4 makes a new instance per test, so each test gets a fresh driver.
     */
    private val driver = AppDriver()
    /**
     * Expected dates in the assertions are offsets from this value.
     */
    private val today = LocalDate.now()

    @After
    fun tearDown() = driver.stop()

    /** The payments screen as a tap on a PAYMENT_DEADLINE notification opens it. */
    private fun openPayments(): Pair<MainActivity, PaymentsFragment> {
        driver.signIn("184523")
        // The ACTION extra and FLAG_ACTIVITY_CLEAR_TOP form the intent a payment-deadline
        // notification would start.
        val main = driver.start(MainActivity::class.java, Intent(driver.application, MainActivity::class.java)
            .putExtra("ACTION", "PAYMENT_DEADLINE").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        val payments = driver.screen<PaymentsFragment>(main)
        // The refresh on resume sets the tabs up anew, which would take a tab picked before it back to the first.
        check(driver.waitFor { payments.binding.paymentsTabLayout.tabCount > 0 && loaded(payments) }) { "the tabs never showed" }
        // Both are returned because screenshots need the activity and assertions need the
        // fragment.
        return main to payments
    }

    /** Selects tab [index] and returns its page once its list has loaded. */
    private fun tab(payments: PaymentsFragment, index: Int): UsosListFragment<*, *> {
        val pager = payments.binding.paymentsViewPager
        // The !! throws for an index past the last tab.
        payments.binding.paymentsTabLayout.getTabAt(index)!!.select()
        check(driver.waitFor { pager.currentItem == index }) { "tab $index never showed" }
        // The cast throws if the page is not a list fragment. Its view may still be on the way,
        // which the wait below covers.
        val page = pager.adapter!!.instantiateItem(pager, index) as UsosListFragment<*, *>
        // Needs at least one laid-out child, so a tab is returned only after its list has drawn
        // something.
        check(driver.waitFor { page.view != null && page.getRecyclerView().childCount > 0 }) { "tab $index never showed its list" }
        return page
    }

    /**
     * reified lets the type filter run at runtime; every nested view of that type under the page's
     * root is found.
     */
    private inline fun <reified V : View> rows(page: Fragment): List<V> = descendants<V>(page.requireView())

    /**
     * isShown is false when the view or any ancestor is hidden, so gone labels are skipped.
     */
    private fun texts(view: View) = descendants<TextView>(view).filter { it.isShown }.map { it.text.toString() }

    /**
     * Throws if the view has no child with that id.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Null when nothing has been copied yet, so waits on it keep polling.
     */
    private fun clipboard() = (driver.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * first throws for an unknown id. The node is the one the server serves, so put calls on it
     * change later responses.
     */
    private fun payment(id: String) = driver.server.data.path("payments").first { it.path("id").asText() == id } as ObjectNode

    private fun shot(main: MainActivity, name: String) = screenshot(main, File("target/payments/$name.png"))

    /** A PNG of the dialog on show, which has a window of its own. */
    private fun shot(dialog: AlertDialog, name: String) {
        // A dialog draws in its own window, so the activity screenshot would not include it.
        val root = dialog.window!!.decorView
        // createBitmap throws for a zero width or height, so a side that is not laid out yet
        // becomes one pixel.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument has no effect; an existing file is overwritten.
        File("target/payments/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun eachTabShowsItsList() {
        val (main, payments) = openPayments()
        val tabs = payments.binding.paymentsTabLayout
        // Labels are checked in tab order.
        assertEquals(listOf("Unsettled", "Settled", "All remittances", "Unsettled remittances", "Accounts"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        assertTrue(tab(payments, 0) is UnsettledPaymentsFragment)
        // Taken after the first tab's list has loaded.
        shot(main, "unsettled")
        assertTrue(tab(payments, 1) is SettledPaymentsFragment)
        assertTrue(tab(payments, 2) is RemittancesFragment)
        // Tabs 2 and 3 use the same fragment class; the lists read in the remittances test show
        // how they differ.
        assertTrue(tab(payments, 3) is RemittancesFragment)
        assertTrue(tab(payments, 4) is AccountsFragment)
    }

    @Test
    fun unsettledPaymentShowsWhatIsDueAndCopiesItsAccountNumber() {
        val (main, payments) = openPayments()
        val page = tab(payments, 0)
        // The overdue tuition fee, a fee whose plan is still to choose and one whose plan is chosen.
        assertEquals(1, rows<ExpandablePaymentCard>(page).size)
        // The adapter draws a PlanToChooseData item as a ChosenPlanView and a PlanChosenPayment as
        // a PlanToChooseView, so this row is the fee whose plan is still to choose.
        assertEquals(listOf("Course repetition fee"), rows<ChosenPlanView>(page).map { it.paymentTypeText.text.toString() })
        // This one is the fee whose plan is chosen.
        assertEquals(listOf("Part-time studies fee"), rows<PlanToChooseView>(page).map { it.paymentTypeText.text.toString() })

        val card = rows<ExpandablePaymentCard>(page).single()
        // Tapping the header expands the card.
        card.paymentTypeContainer.performClick()
        // The condition never holds, so this only lets the given time pass for the card to open
        // before the screenshot.
        driver.waitFor(500) { false }
        shot(main, "unsettled-open")
        assertEquals("Tuition fee", card.paymentType.text.toString())
        // The card shows the deadline's first ten characters, which match LocalDate's ISO text.
        assertEquals(today.minusDays(10).toString(), card.deadlineText.text.toString())
        // 1500.00 due plus 12.40 interest, of which 500.00 was paid.
        assertEquals("1000.00 PLN", card.amountText.text.toString())
        // Traced through the adapter: the amount line is total minus saldo minus interest, 1512.40
        // − 500.00 − 12.40 = 1000.00. The total line is total minus saldo, 1012.40.
        assertEquals("12.40 PLN", card.interestText.text.toString())
        // The deadline lies ten days back and the interest is positive, so both interest lines are
        // visible.
        assertEquals("1012.40 PLN", card.totalText.text.toString())
        assertEquals(View.VISIBLE, card.interestText.visibility)

        card.copyAccountButton.performClick()
        // The clipboard holds the number with its spaces, as shown on the card.
        assertTrue(driver.waitFor { clipboard() == "PL 61 1090 1014 0000 0712 1981 2874" })
        // The confirmation appears as text on screen, found through visibleText.
        assertTrue(driver.waitFor { visibleText(main).contains("Copied to clipboard") })
    }

    /**
     * Before the screen opens, a copy of payment 9005 with a new id and a later deadline is added,
     * so the unsettled tab holds a second card that is not overdue.
     */
    @Test
    fun aRowReusedForAPaymentNotYetDueDropsTheOverdueMarks() {
        (driver.server.data.path("payments") as ArrayNode).add(payment("9005").deepCopy().put("id", "9006").put("payment_deadline", "today+20"))
        val (_, payments) = openPayments()
        val page = tab(payments, 0)
        val list = page.getRecyclerView()
        // The new card arrives with the list's load, so its count is awaited.
        assertTrue(driver.waitFor { rows<ExpandablePaymentCard>(page).size == 2 })
        // Split by type: the tuition card is the overdue one, and the other is the copy. single
        // throws unless each side has exactly one card.
        val (overdue, notDue) = rows<ExpandablePaymentCard>(page).partition { it.paymentType.text.toString() == "Tuition fee" }.let { it.first.single() to it.second.single() }

        // The list reuses the overdue row for the diploma fee, as it does on scrolling.
        list.adapter!!.bindViewHolder(list.getChildViewHolder(overdue), list.getChildAdapterPosition(notDue))
        // Binding the overdue holder to the other position runs onBindViewHolder's not-due branch
        // on a row that still carries the overdue styling.
        assertEquals("Diploma fee", overdue.paymentType.text.toString())
        // The header takes the same colour as the not-due card's header, which comes from its
        // deadline text colours.
        assertEquals(notDue.paymentType.currentTextColor, overdue.paymentType.currentTextColor)
        // The overdue background is removed rather than kept from the earlier bind.
        assertEquals(null, overdue.paymentTypeContainer.background)
        // Hidden by the reset that runs before every bind, since this payment takes the
        // not-overdue branch.
        assertEquals(listOf(View.GONE, View.GONE), listOf(overdue.interestText.visibility, overdue.totalText.visibility))
    }

    @Test
    fun settledPaymentsShowWhatWasPaidNewestRemittanceFirst() {
        val (main, payments) = openPayments()
        val cards = rows<ExpandablePaymentView>(tab(payments, 1))
        shot(main, "settled")
        // Checked in list order, so any change in sorting fails here.
        assertEquals(listOf("Tuition fee", "Diploma fee", "Student ID card fee", "Course repetition fee", "Part-time studies fee"),
            cards.map { it.paymentTypeText.text.toString() })
        // Part of the tuition fee is paid: what was paid and the original debt.
        assertEquals("500.00 PLN", cards[0].amountText.text.toString())
        // A card without any remittance shows an empty date.
        assertEquals(listOf(today.minusDays(30).toString(), ""), listOf(cards[0], cards[3]).map { it.lastRemittanceDateText.text.toString() })
        // The original debt is 1500.00 plus 12.40 interest.
        assertEquals("1512.40 PLN", cards[0].originalAmountText.text.toString())
        assertEquals(View.VISIBLE, cards[0].originalAmountText.visibility)
        // The diploma fee was overpaid: only its total shows.
        assertEquals("20.00 PLN", cards[1].amountText.text.toString())
        // An overpaid fee hides its original amount.
        assertEquals(View.GONE, cards[1].originalAmountText.visibility)
    }

    @Test
    fun remittancesShowTheirSettlementAndAccountsCopyTheirNumber() {
        val (main, payments) = openPayments()
        val all = rows<RemittanceView>(tab(payments, 2))
        // Dates 30, 50 and 70 days back, in that order, so the newest comes first.
        assertEquals(listOf(30L, 50L, 70L).map { today.minusDays(it).toString() }, all.map { it.dateText.text.toString() })
        assertEquals(listOf("500.00 PLN", "50.00 PLN", "33.00 PLN"), all.map { it.amountText.text.toString() })

        val unsettled = rows<RemittanceView>(tab(payments, 3))
        shot(main, "remittances-unsettled")
        // Only two remittances are still unsettled.
        assertEquals(listOf(5L, 50L).map { today.minusDays(it).toString() }, unsettled.map { it.dateText.text.toString() })
        // What the overpaid diploma fee left over, and a remittance that paid nothing yet.
        assertEquals(listOf("30.00 PLN", "75.00 PLN"), unsettled.reversed().map { it.remainingValueText.text.toString() })

        // single throws unless there is exactly one account.
        val account = rows<AccountItemView>(tab(payments, 4)).single()
        shot(main, "accounts")
        assertEquals("Student's own payment account", account.accountName.text.toString())
        // Copies the same number as the unsettled card's button.
        account.copyButton.performClick()
        assertTrue(driver.waitFor { clipboard() == "PL 61 1090 1014 0000 0712 1981 2874" })
    }

    /** The installment plans of the unsettled tab's row [row], opened by a tap on it. */
    private fun openPlans(main: MainActivity, row: View): InstallmentPlansFragment {
        // The header container is found by id, so any unsettled row view that has one can be
        // passed.
        row.findViewById<View>(R.id.paymentTypeContainer).performClick()
        // The tap navigates away, and the fragment now shown is taken as the plans screen.
        val plans = driver.screen<InstallmentPlansFragment>(main)
        // Waits until at least one plan card is laid out.
        check(driver.waitFor { rows<InstallmentPlanCard>(plans).isNotEmpty() }) { "no plan showed" }
        return plans
    }

    /**
     * Throws if the latest dialog is not an AlertDialog, so callers use it only once the wanted
     * dialog is known to show.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** The confirmation that a tap on the choose button of plan [card] opens. */
    private fun choose(card: View): PlanChoiceView {
        card.findViewById<View>(R.id.choosePlanButton).performClick()
        var choice: PlanChoiceView? = null
        check(driver.waitFor {
            // as? and singleOrNull make a missing, different or ambiguous dialog count as not yet
            // shown, so the wait keeps polling.
            choice = (ShadowDialog.getLatestDialog() as? AlertDialog)?.window?.let { descendants<PlanChoiceView>(it.decorView).singleOrNull() }
            choice != null
        }) { "no confirmation showed" }
        return choice!!
    }

    @Test
    fun choosingAPlanAsksToConfirmThenShowsTheChoice() {
        val (main, payments) = openPayments()
        // The ChosenPlanView row is the fee whose plan is still to choose.
        val plans = openPlans(main, rows<ChosenPlanView>(tab(payments, 0)).single())
        val cards = rows<InstallmentPlanCard>(plans)
        // Plans in the order the screen lists them.
        assertEquals(listOf("Installments: 1", "Installments: 3"), cards.map { text(it, R.id.tvNumberOfInstallments) })
        // Expands the second plan before the screenshot.
        cards[1].findViewById<View>(R.id.planHeaderContainer).performClick()
        driver.waitFor(500) { false }
        shot(main, "plans")

        val choice = choose(cards[1])
        // The confirmation's sum for the three-installment plan.
        assertEquals("930.00 PLN", choice.totalToPayText.text.toString())
        shot(dialog(), "plan-confirm")
        // Confirming sends the choice, and the result appears in the latest dialog.
        choice.findViewById<View>(R.id.confirmPlanChoiceButton).performClick()

        assertTrue(driver.waitFor { dialog().findViewById<View>(R.id.chosenPlanInstallmentsNumber) != null })
        assertEquals("Installments: 3", dialog().findViewById<TextView>(R.id.chosenPlanInstallmentsNumber).text.toString())
        // The server's data now records the chosen plan id.
        assertEquals("72", payment("9002").path("chosen_plan_id").asText())
        shot(dialog(), "plan-result")
        dialog().findViewById<View>(R.id.planChosenOkButton).performClick()

        // Back on the payments, the fee now shows its chosen plan.
        val back = driver.screen<PaymentsFragment>(main)
        assertTrue(driver.waitFor { back.binding.paymentsTabLayout.tabCount > 0 })
        // The list reloads its pages, so the tab's page is looked up afresh each time.
        assertTrue(driver.waitFor { tab(back, 0).let { rows<PlanToChooseView>(it).size == 2 && rows<ChosenPlanView>(it).isEmpty() } })
        shot(main, "plan-chosen-in-list")
    }

    @Test
    fun aChosenPlanShowsReadOnly() {
        val (main, payments) = openPayments()
        // The PlanToChooseView row is the fee whose plan is chosen.
        val plans = openPlans(main, rows<PlanToChooseView>(tab(payments, 0)).single())
        val card = rows<InstallmentPlanCard>(plans).single()
        card.findViewById<View>(R.id.planHeaderContainer).performClick()
        driver.waitFor(500) { false }
        shot(main, "plan-chosen")
        assertEquals("Installments: 2", text(card, R.id.tvNumberOfInstallments))
        // The choice date is shown in ISO form, 25 days back.
        assertEquals(today.minusDays(25).toString(), text(card, R.id.tvChoiceDate))
        val button = card.findViewById<View>(R.id.choosePlanButton)
        assertEquals("Chosen", (button as TextView).text.toString())
        // The button is labelled as chosen and cannot be tapped.
        assertFalse(button.isClickable)
    }

    @Test
    fun aSecondChoiceIsRefused() {
        val (main, payments) = openPayments()
        // The plans are loaded before the server data changes, so the screen still offers the
        // choice.
        val plans = openPlans(main, rows<ChosenPlanView>(tab(payments, 0)).single())
        // Meanwhile the default plan was chosen elsewhere.
        payment("9002").put("chosen_plan_id", "71")

        // Picks the second plan and confirms it.
        choose(rows<InstallmentPlanCard>(plans)[1]).findViewById<View>(R.id.confirmPlanChoiceButton).performClick()
        // The refusal text shows inside the dialog's window.
        assertTrue(driver.waitFor { "The installment plan could not be chosen." in texts(dialog().window!!.decorView) })
        shot(dialog(), "plan-refused")
        // The server keeps the earlier choice.
        assertEquals("71", payment("9002").path("chosen_plan_id").asText())
    }

    @Test
    fun withNothingToPayTheListsSaySo() {
        (driver.server.data.path("payments") as ArrayNode).removeAll()
        (driver.server.data.path("remittances") as ArrayNode).removeAll()
        val (_, payments) = openPayments()
        // With both arrays emptied before the screen opens, each list shows only its empty
        // message.
        assertEquals(listOf("You have no unsettled payments."), texts(tab(payments, 0).requireView()))
        assertEquals(listOf("You have no settled payments."), texts(tab(payments, 1).requireView()))
        assertEquals(listOf("You have no unsettled remittances."), texts(tab(payments, 3).requireView()))
    }
}
