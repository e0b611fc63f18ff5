/*
 * Inflates view_no_internet into this FrameLayout when it is constructed, so the layout's views
 * become its children.
 */
package pl.edu.velvaro.mobilny.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import pl.edu.pw.mobilny.R

class NoInternetView(context: Context, attrs: AttributeSet?) :
  FrameLayout(context, attrs, 0) {
  init {
    LayoutInflater.from(context).inflate(R.layout.view_no_internet, this)
  }
}
