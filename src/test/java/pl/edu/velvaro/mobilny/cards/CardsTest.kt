/*
 * Robolectric tests that drive the app through AppDriver. Each test signs a user in and reaches a
 * screen from the drawer or from a notification-style intent. It then checks shown views, started
 * intents and dialogs, and the driver's in-memory server data. Helpers cover the repeated steps:
 * waiting for a view model's live data, reading an info view's visible texts, and answering
 * dialogs. Shown codes are decoded with zxing, so each is checked by what it encodes rather than
 * how it looks. Tests edit the server's ObjectNode tree to steer the app, and order() reads back
 * what the app wrote. Scanner tests skip the camera and post a decoded frame straight to
 * BarcodeView's handler.
 */
package pl.edu.velvaro.mobilny.cards

import android.Manifest
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.myeid.EidCardItemView
import app.ui.myeid.EidItemView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.eID.CardViewActivity
import pl.edu.velvaro.mobilny.eID.MyEIdFragment
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment
import pl.edu.velvaro.mobilny.evdatra.MCardFragment
import pl.edu.velvaro.mobilny.evdatra.views.ExpandableHtmlInfoView
import pl.edu.velvaro.mobilny.evdatra.views.SimpleHtmlInfoView
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.visibleText
import pl.edu.velvaro.mobilny.testing.screen
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// The card's image is drawn on a canvas, which takes Robolectric's native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CardsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own driver and its
     * own server data, and edits never carry over.
     */
    private val driver = AppDriver()
    /**
     * Package name used in two places: the store URI the app should open, and the component
     * registered by installEvdatra.
     */
    private val evdatra = "pl.nask.evdatra"

    @After
    fun tearDown() = driver.stop()

    /**
     * first() throws NoSuchElementException when no order has that id. The cast to ObjectNode lets
     * tests put fields straight into the live server data.
     */
    private fun order(id: String) = driver.server.data.path("mcard_orders").first { it.path("id").asText() == id } as ObjectNode

    /**
     * The !! fails when nothing has been copied yet. Only the first clip item is read.
     */
    private fun clipboard() = (driver.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    /**
     * nextStartedActivity removes the intent it returns, so repeated calls walk through the starts
     * in order and give null once none are left.
     */
    private fun started(): Intent? = shadowOf(driver.application).nextStartedActivity

    /** The texts of an info view: title, description and, when shown, its button. */
    private fun info(view: View): List<String> = descendants<TextView>(view).filter { it.isShown }.map { it.text.toString() }

    /** Signs [userId] in, then opens the mCard screen as an mcard message's notification does when tapped. */
    private fun mcardScreen(userId: String): Pair<MainActivity, MCardFragment> {
        driver.signIn(userId)
        // These extras match what a tapped mcard notification delivers. CLEAR_TOP is set as such
        // an intent would carry it.
        val main = driver.start(MainActivity::class.java, Intent(driver.application, MainActivity::class.java)
            .putExtra("event_type", "mcard").putExtra("message__en", "Your mobile ID card is ready")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        // The pair is returned only after loaded() has seen the fragment's data arrive.
        return main to loaded(driver.screen<MCardFragment>(main))
    }

    private fun loaded(fragment: MCardFragment): MCardFragment {
        // The test fails if the view model never publishes a value within waitFor's limit.
        assertTrue(driver.waitFor { fragment.viewModel.liveData.value != null })
        // The condition never holds, so this only lets the clock run up to the 300 limit. That
        // gives the views bound from the live data time to settle before they are read.
        driver.waitFor(300) { false }
        return fragment
    }

    /**
     * requireView throws if the fragment has no view. The caller must pass the id of a
     * SimpleHtmlInfoView, or the implicit cast fails.
     */
    private fun MCardFragment.part(id: Int): SimpleHtmlInfoView = requireView().findViewById(id)

    /** Taps the positive or negative button of the dialog showing now. */
    private fun answer(yes: Boolean) {
        // Clicks can open the dialog later on the main looper, so the helper waits first. The cast
        // assumes the latest dialog is an AlertDialog.
        assertTrue(driver.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(if (yes) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
    }

    /**
     * If no dialog has been shown since the last reset, getLatestDialog is null and this throws.
     */
    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** The phone has the mobile ID app installed, with a launcher screen. */
    private fun installEvdatra() {
        val activity = ComponentName(evdatra, "$evdatra.MainActivity")
        shadowOf(driver.application.packageManager).apply {
            addActivityIfNotPresent(activity)
            // Registering a MAIN/LAUNCHER filter lets a launcher-activity lookup for the package
            // find this component, not just the bare activity.
            addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /** What a camera or a reader sees in [bitmap]: zxing's reading of the code drawn there. */
    private fun decode(bitmap: Bitmap, format: BarcodeFormat): String {
        // Copies ARGB pixels row by row with the stride equal to the width. A 400×400 bitmap gives
        // 160000 ints.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val picture = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        // POSSIBLE_FORMATS limits the reader to the expected symbology, and TRY_HARDER spends more
        // effort. If no code is found, decode throws NotFoundException and the test fails.
        val result = MultiFormatReader().decode(picture, mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(format), DecodeHintType.TRY_HARDER to true))
        // Checked as well because the reported format confirms which symbology was actually drawn.
        assertEquals(format, result.barcodeFormat)
        return result.text
    }

    /** Taps [button], then reads the code in the dialog it opens and closes the dialog. */
    private fun codeShownBy(button: View, format: BarcodeFormat): String {
        // Clears earlier dialogs, so the latest dialog is the one this click opens.
        ShadowDialog.reset()
        button.performClick()
        assertTrue(driver.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's codeImage must hold a BitmapDrawable. Its bitmap is the picture that gets
        // decoded.
        val image = (dialog.findViewById<ImageView>(R.id.codeImage).drawable as BitmapDrawable).bitmap
        // The dialog is dismissed only after decoding, so the next call starts with none showing.
        return decode(image, format).also { dialog.dismiss() }
    }

    @Test
    fun eDocumentsScreenOpensTheStoreOrTheInstalledAppAndMyMCard() {
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_evdatra)
        var screen = driver.screen<EvdaTraFragment>(main)
        // Views are looked up only after the view model has data, because their visibility depends
        // on it.
        assertTrue(driver.waitFor { screen.viewModel.liveData.value != null })
        val download = screen.requireView().findViewById<ExpandableHtmlInfoView>(R.id.downloadEvdatra)
        assertTrue(download.isShown)
        assertFalse(screen.requireView().findViewById<View>(R.id.openEvdatra).isShown)
        // The app is not on the phone: its button opens the store's page.
        download.findViewById<View>(R.id.basicContainer).performClick()
        // The action button is clicked only after the clock has run past the container tap.
        driver.waitFor(300) { false }
        download.findViewById<View>(R.id.actionButton).performClick()
        // Each poll removes one started intent, so non-matching starts are skipped until a VIEW of
        // the store details URI turns up.
        assertTrue(driver.waitFor { started()?.let { it.action == Intent.ACTION_VIEW && it.data.toString() == "market://details?id=$evdatra" } == true })

        // The installation supports mCards: the entry opens my mCard.
        assertTrue(screen.requireView().findViewById<View>(R.id.myMcard).isShown)
        screen.requireView().findViewById<View>(R.id.myMcard).performClick()
        assertTrue(driver.waitFor { screen(main) is MCardFragment })

        // After installing, the drawer item is selected again so that a fresh EvdaTraFragment is
        // built against the new package state.
        installEvdatra()
        driver.select(main, R.id.nav_evdatra)
        screen = driver.screen<EvdaTraFragment>(main)
        // view? is null-safe because the new fragment may not have built its view yet.
        assertTrue(driver.waitFor { screen.view?.findViewById<View>(R.id.openEvdatra)?.isShown == true })
        assertFalse(screen.requireView().findViewById<View>(R.id.downloadEvdatra).isShown)
        val open = screen.requireView().findViewById<View>(R.id.openEvdatra)
        open.findViewById<View>(R.id.basicContainer).performClick()
        driver.waitFor(300) { false }
        open.findViewById<View>(R.id.actionButton).performClick()
        // Only the package is compared, so any launcher activity of that package passes.
        assertTrue(driver.waitFor { started()?.component?.packageName == evdatra })
    }

    @Test
    fun withoutMCardSupportTheEDocumentsScreenOffersOnlyTheApp() {
        (driver.server.data.path("installation") as ObjectNode).put("mcards_support", false)
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_evdatra)
        val screen = driver.screen<EvdaTraFragment>(main)
        assertTrue(driver.waitFor { screen.viewModel.liveData.value != null })
        driver.waitFor(300) { false }
        assertFalse(screen.requireView().findViewById<View>(R.id.myMcard).isShown)
        assertFalse(screen.requireView().findViewById<View>(R.id.myMcardSeparator).isShown)
        assertTrue(screen.requireView().findViewById<View>(R.id.downloadEvdatra).isShown)
    }

    @Test
    fun aReadyMCardShowsItsTokenAndPasswordToCopy() {
        val (_, mcard) = mcardScreen("184523")
        // Computed from today because the assertions expect the order placed two days back and
        // expiry 120 days ahead.
        val expires = LocalDate.now().plusDays(120).toString()
        val status = info(mcard.part(R.id.statusInfo))
        assertEquals("Card ready", status[0])
        // The whole text is passed as the failure message. startsWith leaves anything after the
        // semicolon unchecked.
        assertTrue(status[1], status[1].startsWith("Ordered on ${LocalDate.now().minusDays(2)} 09:41:17. The card is valid until $expires;"))
        assertFalse(mcard.part(R.id.statusInfo).actionButton.isShown)
        assertEquals(listOf("QR code: MC7F3K92QDX4LP", "Copy the QR code"), info(mcard.part(R.id.qrCode)))
        assertEquals(listOf("Verification password: K7Q29XWM", "Copy the password"), info(mcard.part(R.id.verificationCode)))

        // Each copy button puts its own value on the clipboard. Each is checked before the next
        // overwrites it.
        mcard.part(R.id.qrCode).actionButton.performClick()
        assertTrue(driver.waitFor { clipboard() == "MC7F3K92QDX4LP" })
        mcard.part(R.id.verificationCode).actionButton.performClick()
        assertTrue(driver.waitFor { clipboard() == "K7Q29XWM" })

        // The mobile ID app is not installed: the card's app button opens its store page.
        assertEquals("Download the app", mcard.part(R.id.openMCitizen).actionButton.text.toString())
        mcard.part(R.id.openMCitizen).actionButton.performClick()
        // This test's fresh driver has no package installed, so the button falls back to the store
        // URI.
        assertTrue(driver.waitFor { started()?.data?.toString() == "market://details?id=$evdatra" })
    }

    @Test
    fun revokingTheCardThenOrderingANewOne() {
        val (main, mcard) = mcardScreen("184523")
        val revoke = mcard.part(R.id.revokeCard)
        assertTrue(revoke.isShown)

        // Declined: nothing is sent.
        revoke.actionButton.performClick()
        // Declining must not reach the server. Running 500 of clock before reading order 3102
        // gives any stray request time to land.
        answer(yes = false)
        driver.waitFor(500) { false }
        assertEquals("ready", order("3102").path("status").asText())

        revoke.actionButton.performClick()
        answer(yes = true)
        assertTrue(driver.waitFor { "The card was revoked." in visibleText(main) })
        // The server-side status and the screen are checked separately: the data first, then the
        // refreshed view.
        assertEquals("revoked", order("3102").path("status").asText())
        // After a revoke, the status view offers ordering, and its action button becomes the order
        // button used below.
        assertTrue(driver.waitFor { info(mcard.part(R.id.statusInfo)) == listOf("Card available", "You can order the mobile ID card.", "Order the card") })
        assertFalse(revoke.isShown)
        assertFalse(mcard.part(R.id.qrCode).isShown)

        mcard.part(R.id.statusInfo).actionButton.performClick()
        assertTrue(driver.waitFor { "The card was ordered." in visibleText(main) })
        // last() is the newly appended order, because the server adds a record rather than
        // changing 3102.
        val placed = driver.server.data.path("mcard_orders").last()
        assertEquals("184523" to "pending", placed.path("user_id").asText() to placed.path("status").asText())
        assertTrue(driver.waitFor { info(mcard.part(R.id.statusInfo)).firstOrNull() == "Order in progress" })
        // Only two texts means the in-progress status shows no button.
        assertEquals(2, info(mcard.part(R.id.statusInfo)).size)
    }

    @Test
    fun withoutAValidStudentCardNoMCardCanBeOrdered() {
        // The lecturer holds a staff card only.
        val (_, mcard) = mcardScreen("27391")
        // The reason text comes after the colon, joined to the fixed sentence.
        assertEquals(listOf("Card unavailable", "You cannot order the card: You have no valid student ID card."), info(mcard.part(R.id.statusInfo)))
        assertFalse(mcard.part(R.id.revokeCard).isShown)
        assertFalse(mcard.part(R.id.qrCode).isShown)
    }

    @Test
    fun anOrderRefusedByTheServerIsReportedAndItsReasonShown() {
        // Set before the screen opens, so the first load shows the received state, whose action is
        // extending validity.
        order("3102").put("status", "received")
        val (main, mcard) = mcardScreen("184523")
        val status = mcard.part(R.id.statusInfo)
        assertEquals("Card received", info(status)[0])
        assertEquals("Extend validity", status.actionButton.text.toString())

        // Meanwhile the student card expires: the server refuses the order.
        (driver.server.data.path("cards").first { it.path("id").asText() == "7001" } as ObjectNode).put("expiration_date", "today-1")
        // The card changed after loading, so the app still offers extension and only the server
        // refuses.
        status.actionButton.performClick()
        assertTrue(driver.waitFor { "Could not order the card." in visibleText(main) })
        // Still two orders, so the refused request stored no new one.
        assertEquals(2, driver.server.data.path("mcard_orders").size())
        // getOrNull(1) keeps the wait polling while the description is still missing.
        assertTrue(driver.waitFor { info(status).getOrNull(1)?.endsWith("It cannot be extended: You have no valid student ID card.") == true })
        // Once the reason is shown, extending is no longer offered.
        assertFalse(status.actionButton.isShown)
    }

    @Test
    fun myIdentifiersAndCardNumbersShowAsCodesThatReadBack() {
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_eID)
        val screen = driver.screen<MyEIdFragment>(main)
        // Waits for at least three rows: the two identifiers and the card.
        assertTrue(driver.waitFor { screen.getRecyclerView().childCount >= 3 })
        val list = screen.getRecyclerView()
        // Collects every EidItemView under the list in view order, so index 0 is PESEL and index 1
        // is the student number.
        val codes = descendants<EidItemView>(list)
        // The person id is switched off in the app's config; no ORCID or PBN id is held.
        assertEquals(listOf("PESEL", "Student number"), codes.map { it.title.text.toString() })
        val pesel = codes[0]
        // Tapping the basic container expands the row. The 500 of clock lets the extended part,
        // with its code value and buttons, show.
        pesel.basicContainer.performClick()
        driver.waitFor(500) { false }
        assertTrue(pesel.extendedContainer.isShown)
        assertEquals("01231404861", pesel.codeValue.text.toString())
        // decode asserts that this button draws a QR code.
        assertEquals("01231404861", codeShownBy(pesel.aztecButton, BarcodeFormat.QR_CODE))
        assertEquals("284519", codeShownBy(codes[1].barcodeButton, BarcodeFormat.CODE_128))

        // Only the valid student card is listed; the expired one is left out.
        val card = descendants<EidCardItemView>(list).single()
        assertEquals("Student card", card.title.text.toString())
        card.basicContainer.performClick()
        driver.waitFor(500) { false }
        assertEquals("2845190012", codeShownBy(card.libraryAztecButton, BarcodeFormat.QR_CODE))
        assertEquals("2845190012", codeShownBy(card.libraryBarcodeButton, BarcodeFormat.CODE_128))
        // The mifare value is compared as shown, as text read back from a CODE_128.
        assertEquals("04A2B5C2D17380", codeShownBy(card.mifareBarcodeButton, BarcodeFormat.CODE_128))
    }

    /** The user's one valid card on the eID screen, opened to show its buttons. */
    private fun openedCard(userId: String): EidCardItemView {
        val main = driver.signIn(userId)
        driver.select(main, R.id.nav_eID)
        val screen = driver.screen<MyEIdFragment>(main)
        // Waits until at least one card row exists. single() then also fails if more than one is
        // listed.
        assertTrue(driver.waitFor { descendants<EidCardItemView>(screen.getRecyclerView()).isNotEmpty() })
        val card = descendants<EidCardItemView>(screen.getRecyclerView()).single()
        card.basicContainer.performClick()
        driver.waitFor(500) { false }
        return card
    }

    @Test
    fun aCardsSidesOpenFullScreen() {
        val card = openedCard("184523")

        // Reset so that message() reads the dialog shown by the newly opened activity.
        ShadowDialog.reset()
        card.cardBackButton.performClick()
        val back = driver.follow() as CardViewActivity
        // The image is shown for information only, and says so first.
        assertEquals(back.getString(R.string.els_legal_info), message())
        val backImage = (back.imageView.drawable as BitmapDrawable).bitmap
        // The back image carries the library number as a CODE_128, the same value as on the eID
        // screen.
        assertEquals("2845190012", decode(backImage, BarcodeFormat.CODE_128))

        card.cardFrontButton.performClick()
        val front = driver.follow() as CardViewActivity
        // The front is drawn after the photo's download has been tried.
        assertTrue(driver.waitFor(clockStepMs = 100) { front.imageView.drawable != null })
        assertNotNull((front.imageView.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun aStaffCardsSideOpensThoughTheAppDrawsNoPictureOfIt() {
        openedCard("27391").cardBackButton.performClick()
        val back = driver.follow() as CardViewActivity
        // A drawable is still set, though nothing here checks what it shows.
        assertNotNull(back.imageView.drawable)
    }

    /** Hands the scanner a picture of a QR code holding [text], as its camera and decoding thread would. */
    private fun show(scanner: BarcodeScanFragment, text: String) {
        // Drawn at 400×400 to match the fixed sizes of the pixel array and luminance source below.
        val picture = BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, 400, 400)
        val view = scanner.binding.barcodeSurface
        val pixels = IntArray(400 * 400).also { picture.getPixels(it, 0, 400, 0, 0, 400, 400) }
        // The scanner's own decoder (QR codes only) reads the frame.
        val read = view.decoderFactory.createDecoder(mapOf<DecodeHintType, Any>()).decode(RGBLuminanceSource(400, 400, pixels))!!
        // Reflection reaches BarcodeView's private resultHandler. Posting zxing_decode_succeeded
        // there with the result delivers it the same way the decode thread's success message does.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as Handler
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, BarcodeResult(read, null)).sendToTarget()
    }

    /** Opens the scanner from its drawer item; the person lets the app use the phone's back camera. */
    private fun scanner(main: MainActivity): BarcodeScanFragment {
        // Registers one back-facing camera at 90°, so camera lookups under Robolectric find a
        // device.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        // An earlier scanner call in the same test may already hold the permission. In that case
        // no request appears and none is answered.
        val asked = main.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        driver.select(main, R.id.nav_scan)
        if (asked) {
            assertTrue(driver.waitFor { shadowOf(main).lastRequestedPermission != null })
            val request = shadowOf(main).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
            // The permission is granted in the shadow app before the result is delivered, so any
            // checkSelfPermission made while handling the result passes.
            shadowOf(driver.application).grantPermissions(Manifest.permission.CAMERA)
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // Waits until the scanner is both on screen and has its view, because show() reads its
        // binding.
        assertTrue(driver.waitFor { screen(main) is BarcodeScanFragment && screen(main)!!.view != null })
        return screen(main) as BarcodeScanFragment
    }

    @Test
    fun scanningAPersonsOrARoomsCodeOpensTheirPage() {
        val main = driver.signIn("184523")
        show(scanner(main), "?_action=katalog2/osoby/pokazOsobe&os_id=27391")
        assertTrue(driver.waitFor { screen(main) is UserDisplayFragment })
        assertEquals("27391", screen(main)!!.requireArguments().getString("USER_ID"))

        // scanner() is opened again because the first scan navigated away from it.
        show(scanner(main), "?_action=katalog2/jednostki/pokazSale&sala_id=7003")
        assertTrue(driver.waitFor { screen(main) is RoomTimetableFragment })
        assertEquals("7003", screen(main)!!.requireArguments().getString("room_id"))
    }

    @Test
    fun aCodeThatNamesNothingIsReportedAndScanningGoesOn() {
        val main = driver.signIn("184523")
        val scanner = scanner(main)
        ShadowDialog.reset()
        // The same action query, but with scheme and host in front, must not be recognised.
        show(scanner, "https://example.org/?_action=katalog2/osoby/pokazOsobe&os_id=27391")
        assertTrue(driver.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("This QR code was not recognised.", message())
        answer(yes = true)
        // After the dialog is confirmed, the clock runs so that any navigation would happen before
        // the check.
        driver.waitFor(300) { false }
        assertTrue(screen(main) is BarcodeScanFragment)
        // Scanning goes on: the next code is read.
        show(scanner, "?_action=katalog2/osoby/pokazOsobe&os_id=27391")
        assertTrue(driver.waitFor { screen(main) is UserDisplayFragment })
    }

    @Test
    fun withoutTheCameraTheScannerDoesNotOpen() {
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_scan)
        assertTrue(driver.waitFor { shadowOf(main).lastRequestedPermission != null })
        val request = shadowOf(main).lastRequestedPermission
        // Denial is delivered without granting in the shadow app, so the permission stays missing.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        driver.waitFor(500) { false }
        // The scanner must not be shown after a refusal.
        assertFalse(screen(main) is BarcodeScanFragment)
    }
}
