/*
 * Adapts a function to View.OnClickListener, calling it with the clicked view and ignoring its
 * result.
 */
package app.calendar.model

import android.view.View

class FunctionClickListener(
    val function: (View?) -> Any
) : View.OnClickListener {

    override fun onClick(view: View?) {
        function(view)
    }
}
