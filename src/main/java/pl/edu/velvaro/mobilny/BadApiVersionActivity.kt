package pl.edu.velvaro.mobilny

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.calendar.view.applyTheme
import p.b.c.l
import p.i.c.a
import pl.edu.pw.mobilny.R

class BadApiVersionActivity : l() {
    private lateinit var errorTitle: TextView
    private lateinit var errorDescription: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the inflated views pick it up.
        applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bad_api_version)
        val bar = findViewById<Toolbar>(R.id.toolbar)
        w(bar)
        // Gives the toolbar a transparent background.
        r()?.m(
                ColorDrawable(
                        a.b(
                                this,
                                android.R.color.transparent
                        )
                )
        )
        r()?.u()
        errorTitle = findViewById(R.id.error_title)
        errorDescription = findViewById(R.id.error_description)
        // A missing extra leaves the text null, so the view shows empty.
        errorTitle.text = intent.extras?.getString("ERROR_TITLE")
        errorDescription.text = intent.extras?.getString("ERROR_DESCRIPTION")
    }
}
