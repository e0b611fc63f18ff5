/*
 * A LinearLayout whose only job is to inflate the spacer layout into itself when constructed.
 */
package app.base.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import pl.edu.pw.mobilny.R

class SpaceView(context: Context) : LinearLayout(context, null, 0) {

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_base_space, this)
    }

}
