/*
 * Displays one side of an identity card as an image locked to landscape orientation. onCreate
 * reads the user, card and side from intent extras and finishes at once if any of them is missing.
 * It then shows a legal-information dialog, picks a renderer by card type and draws the requested
 * side into the image view. Tapping the image closes the activity.
 */
package pl.edu.velvaro.mobilny.eID

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.calendar.applyTheme
import app.calendar.setOnClickWithContext
import c.a.a.a.eid.model.CardSide
import card.render.EldCardRenderer
import card.render.ElsCardRenderer
import card.render.EmptyCardRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.cards.CardType
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

class CardViewActivity : AppCompatActivity() {

    /**
     * These are assigned in onCreate only after the extras check passes, and reading one before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var card: Card
    lateinit var user: User
    lateinit var side: CardSide
    lateinit var imageView: ImageView

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        // The activity is fixed to landscape, and the lint warning about a locked orientation is
        // suppressed on onCreate.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        applyTheme(this)

        // as? turns an extra that is missing or of another type into null, and the check below
        // handles that.
        val user = intent.getSerializableExtra("ID_CARD_VIEW_USER") as? User
        val card = intent.getSerializableExtra("ID_CARD_VIEW_CARD") as? Card
        val side = intent.getSerializableExtra("ID_CARD_VIEW_SIDE") as? CardSide

        if (user == null || card == null || side == null) {
            finish()
            return
        }

        imageView = findViewById(R.id.imageView)

        imageView.setOnClickWithContext { finish() }

        this.user = user
        this.card = card
        this.side = side

        // The dialog appears on every creation, before rendering. It closes through its neutral OK
        // button or a tap outside it.
        val limitedInfoDialog = AlertDialog.Builder(this).create()
        limitedInfoDialog.setTitle(getString(R.string.els_legal_info_warning))
        limitedInfoDialog.setMessage(getString(R.string.els_legal_info))
        limitedInfoDialog.setCanceledOnTouchOutside(true)
        limitedInfoDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), null as DialogInterface.OnClickListener?)
        limitedInfoDialog.show()

        val cardResources = resources

        // card.type!! throws if the card has no type. STUDENT, STAFF and PHD each map to a
        // renderer, while LIMITED throws IllegalArgumentException.
        val renderer = when (card.type!!) {
            CardType.STUDENT -> ElsCardRenderer(imageView, cardResources, this.user, this)
            CardType.STAFF -> EmptyCardRenderer(imageView, cardResources, this.user, this)
            CardType.PHD -> EldCardRenderer(imageView, cardResources, this.user, this)
            CardType.LIMITED -> throw IllegalArgumentException("unknown card type")
        }

        when (this.side) {
            // Rendering the front runs as a coroutine on the main thread; the bitmap is set
            // whenever renderAsync completes. The back renders synchronously during onCreate.
            CardSide.FRONT_SIDE -> GlobalScope.launch(Dispatchers.Main) {
                imageView.setImageBitmap(renderer.renderAsync(this@CardViewActivity.card))
            }
            CardSide.BACK_SIDE -> imageView.setImageBitmap(renderer.render(this.card))
        }
    }
}
