/*
 * On any dialog button click, starts SplashActivity in a new task. It then finishes the given
 * context if it is an Activity, and otherwise ends the whole process.
 */
package app.splash

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import pl.edu.velvaro.mobilny.SplashActivity

class SplashRestartListener(val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val restart = Intent(context, SplashActivity::class.java)
        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(restart)

        if(context is Activity)
            context.finish()
        else
            Runtime.getRuntime().exit(0)
    }
}
