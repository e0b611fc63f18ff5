/*
 * Custom frame layout that inflates the feature item binding into itself, makes its background
 * toggle the details group and shows a status icon.
 */
package app.features.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import app.databinding.FragmentFeatureItemBinding
import pl.edu.pw.mobilny.R

class FeatureItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    val binding: FragmentFeatureItemBinding

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Passing true attaches the inflated layout as this view's child.
        binding = FragmentFeatureItemBinding.inflate(layoutInflater, this, true)
        binding.background.setOnClickListener(ExpandToggleListener(this))
    }

    fun setStatusIcon(imageView: ImageView, isOK: Boolean) {
        // true picks the green check, false the clear icon.
        val drawableResourceId = if (isOK) R.drawable.ic_check_green_24dp else R.drawable.ic_clear_primary_24dp
        imageView.setImageResource(drawableResourceId)
    }
}
