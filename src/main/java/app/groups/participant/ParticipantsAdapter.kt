/*
 * Array adapter that shows each GroupParticipantItem as a ParticipantView and reuses recycled
 * views instead of building new ones.
 */
package app.groups.participant

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.FragmentActivity

class ParticipantsAdapter(context: Context, values: Array<GroupParticipantItem>) :
    ArrayAdapter<GroupParticipantItem>(context, -1, values) {
  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val participant = getItem(position)!!
    val participantView: ParticipantView
    if (convertView == null) {
      // Requires the adapter's context to be a FragmentActivity, and any other context throws
      // here.
      val inflater = context as FragmentActivity
      participantView = ParticipantView(inflater)
    } else {
      participantView = convertView as ParticipantView
    }
    // Rebinds on every call, so a reused view shows this position's participant.
    participantView.setParticipant(participant)
    return participantView
  }
}
