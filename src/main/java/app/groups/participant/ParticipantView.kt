/*
 * Displays one group participant as a row. The init block inflates the layout into this view and
 * finds its children. Then bind (from a Lecturer) or setParticipant (from a GroupParticipantItem)
 * fills in the name, title, avatar and click listeners. Both paths go through setAvatar, which
 * shows coloured initials first and switches to the photo only after Picasso loads it. Click
 * handlers cast context to FragmentActivity, so the view must be hosted in one.
 */
package app.groups.participant

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.text.TextUtils
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.calendar.setOnClickWithContext
import app.usos.models.Lecturer
import app.ui.addFragment
import app.ui.sendEmailToUser
import app.ui.setSelectableBackground
import de.hdodenhof.circleimageview.CircleImageView
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class ParticipantView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0
) : RelativeLayout(context, null, defStyleAttr) {

	val avatar: TextView
	val avatarImage: CircleImageView
	val nameText: TextView
	val titleText: TextView
	val mailImageButton: ImageButton
	val userLayout: RelativeLayout

	init {
		// Inflating with this as root attaches the layout's children here, so it must run before
		// the findViewById lookups.
		LayoutInflater.from(context).inflate(R.layout.fragment_groups_participant, this)
		avatar = findViewById(R.id.textViewAvatar)
		nameText = findViewById(R.id.textViewUserName)
		titleText = findViewById(R.id.textViewUserTitle)
		mailImageButton = findViewById(R.id.imageButtonUserMail)
		userLayout = findViewById(R.id.layoutUser)
		avatarImage = findViewById(R.id.circleImageViewUser)
		userLayout.setSelectableBackground(context, clickable = true)
	}

	/**
	 * The listener is replaced on every bind, so a reused view mails the participant it currently
	 * shows.
	 */
	private fun setMail(participant: Lecturer){
		mailImageButton.setOnClickWithContext {
			val fragmentManager = (context as FragmentActivity).supportFragmentManager
			sendEmailToUser(context, fragmentManager, participant)
		}
	}

	fun bind(participant: Lecturer, userColor: Int) {
		// listOfNotNull drops missing parts, so firstName "Anna" with a null lastName gives "Anna"
		// with no trailing space.
		nameText.text = TextUtils.join(" ", listOfNotNull(
				participant.firstName,
				participant.lastName
		))

		// A missing position sets an empty title, which also clears the title left by an earlier
		// bind.
		titleText.text = participant.position?.title() ?: ""
		setAvatar(participant.avatar?.url ?: "", userColor, participant.initials())

		val participantId = participant.userId ?: ""
		userLayout.setOnClickWithContext {
			// The listener is still installed when the id is blank, so it replaces an older one,
			// but a tap then does nothing.
			if (participantId.isNotBlank()) {
				val fragment = UserDisplayFragment()
				val arguments = Bundle()
				arguments.putString("USER_ID", participantId)
				fragment.arguments = arguments
				addFragment(fragment, (context as FragmentActivity).supportFragmentManager)
			}
		}

		setMail(participant)
	}

	fun setAvatar(url: String, userColor: Int, userInitial: String) {
		(avatar.background as GradientDrawable).setColor(userColor)
		avatar.text = userInitial
		// Each call resets the row to initials, so a reused row never keeps the previous person's
		// photo while a new one loads.
		avatarImage.visibility = View.INVISIBLE
		avatar.visibility = View.VISIBLE

		// Load the photo only if the URL is not a placeholder avatar
		if (!url.contains("blank-")) {
			// Picasso cross-fades the loaded photo in by default.
			val request = Picasso.get().load(url)
			// The image is decoded at 40 by 40 pixels before it goes into the circle view.
			request.resize(40, 40)
			request.into(avatarImage, object : Callback {
				// On a failed load the coloured initials stay visible.
				override fun onError(e: Exception) {}
				override fun onSuccess() {
					// The views swap only after the image has actually arrived.
					avatar.visibility = View.INVISIBLE
					avatarImage.visibility = View.VISIBLE
				}
			})
		}
	}

	fun setParticipant(participant: GroupParticipantItem) {
		nameText.text = participant.userName
		titleText.text = participant.userTitle

		val userColor = participant.index
		// Here the index is used as the colour.
		setAvatar(participant.userPhoto50x50, userColor, participant.avatarLetter)

		val participantId = participant.userId

		userLayout.setOnClickWithContext {
			if (participantId.isNotBlank()) {
				val fragment = UserDisplayFragment()
				val arguments = Bundle()
				arguments.putString("USER_ID", participantId)
				fragment.arguments = arguments
				addFragment(fragment, (context as FragmentActivity).supportFragmentManager)
			}
		}

		// Mail goes to the Lecturer wrapped in the item, while the text comes from the item's own
		// fields.
		setMail(participant.user)
	}

}
