/*
 * Wraps a spinner whose first entry is a "no grade" placeholder, followed by the given options.
 * Because of that placeholder, spinner positions are one higher than indexes in options. The view
 * acts as its own selection listener and keeps selection in step with the chosen option, or null
 * for the placeholder.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import pl.edu.pw.mobilny.R

class SelectGradeView(context: Context, attrs: AttributeSet) : LinearLayout(
    context, attrs, 0
), AdapterView.OnItemSelectedListener {
    private val titleView: TextView
    private val spinner: Spinner

    var options: List<String> = emptyList()
    var selection: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_select_grade, this)
        titleView = findViewById(R.id.infoTitle)
        spinner = findViewById(R.id.selectValue)
        spinner.onItemSelectedListener = this
        val title = resources.getString(R.string.fragment_grades_new_grade)
        titleView.text = title
    }

    /**
     * A null or unknown symbol leaves the spinner where it is. Example: options ["3","4"] and "4"
     * give index 1, then spinner position 2.
     */
    fun selectSymbol(symbol: String?) {
        var index = -1
        if (symbol != null) {
            index = options.indexOf(symbol)
        }
        if (index != -1) {
            spinner.setSelection(index + 1)
        }
    }

    /**
     * selection is stored at once, before the spinner reports anything. A later onItemSelected
     * call can then overwrite it.
     */
    fun setOptions(options: List<String>, selected: String?): SelectGradeView {
        this.options = options
        this.selection = selected
        val adapter = ArrayAdapter(
            context,
            R.layout.grade_spinner_item,
            listOf(resources.getString(R.string.fragment_grades_no_grade)) + options
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        selectSymbol(selected)
        return this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is the placeholder. The size check returns null for positions beyond the
        // current options instead of indexing out of range.
        selection = if (position == 0 || position - 1 >= options.size) {
            null
        } else {
            options[position - 1]
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // With nothing selected, the stored selection is cleared to null.
        selection = null
    }
}
