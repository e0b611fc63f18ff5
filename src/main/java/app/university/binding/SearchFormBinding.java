/*
 * Holds a search form's views: a relative root and a relative content layout, a constraint Group,
 * an action button, two text inputs, a RecyclerView list, three checkboxes and a status text.
 * Every field is final and set once in the constructor; setting visibility on group changes every
 * view it references.
 */
package app.university.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

public final class SearchFormBinding {
    public final RelativeLayout root;
    public final Group group;
    public final ImageButton actionButton;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final RecyclerView list;
    public final RelativeLayout contentLayout;
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;
    public final CheckBox thirdCheckBox;
    public final TextView statusText;

    /**
     * Seventeen views come in and eleven are kept; progressBar, the four dividers and titleText
     * are dropped. titleText sits between the first and second CheckBox arguments, so the three
     * checkboxes are not adjacent and the two EditText arguments are assigned by position only.
     */
    public SearchFormBinding(
            RelativeLayout root,
            Group group,
            ImageButton actionButton,
            EditText firstEditText,
            EditText secondEditText,
            ProgressBar progressBar,
            RecyclerView list,
            RelativeLayout contentLayout,
            View firstDivider,
            View secondDivider,
            View thirdDivider,
            View fourthDivider,
            CheckBox firstCheckBox,
            TextView titleText,
            CheckBox secondCheckBox,
            CheckBox thirdCheckBox,
            TextView statusText
    ) {
        this.root = root;
        this.group = group;
        this.actionButton = actionButton;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.list = list;
        this.contentLayout = contentLayout;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.thirdCheckBox = thirdCheckBox;
        this.statusText = statusText;
    }
}
