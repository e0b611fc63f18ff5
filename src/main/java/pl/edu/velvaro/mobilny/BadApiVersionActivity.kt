/*
 * Screen that shows an error title and description under a transparent toolbar with no title. The
 * texts come from the starting intent's ERROR_TITLE and ERROR_DESCRIPTION string extras. If an
 * extra is missing, its view shows empty text.
 */
package pl.edu.velvaro.mobilny

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.calendar.applyTheme
import pl.edu.pw.mobilny.R

class BadApiVersionActivity : AppCompatActivity() {
    private lateinit var errorTitle: TextView
    private lateinit var errorDescription: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that the views inflated below pick it up.
        applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bad_api_version)
        val bar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(bar)
        // The toolbar's background is made transparent so the layout behind it shows through.
        supportActionBar?.setBackgroundDrawable(
                ColorDrawable(
                        ContextCompat.getColor(
                                this,
                                android.R.color.transparent
                        )
                )
        )
        supportActionBar?.setDisplayShowTitleEnabled(false)
        errorTitle = findViewById(R.id.error_title)
        errorDescription = findViewById(R.id.error_description)
        errorTitle.text = intent.extras?.getString("ERROR_TITLE")
        errorDescription.text = intent.extras?.getString("ERROR_DESCRIPTION")
    }
}
