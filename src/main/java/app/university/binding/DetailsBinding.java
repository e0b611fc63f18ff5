package app.university.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the details screen views; images, footer icon, info card, info, building and label texts
 * and all dividers are accepted but dropped.
 */
public final class DetailsBinding {
    public final NestedScrollView scrollView;
    public final Group group;
    public final Group secondaryGroup;
    public final LinearLayout headerLayout;
    public final LinearLayout footerLayout;
    public final RecyclerView list;
    public final EditText searchField;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;

    /**
     * Twenty-two positional arguments, many of the same type; the kept TextViews are titleText,
     * subtitleText and detailText only, so passing them out of order mislabels them.
     */
    public DetailsBinding(
            NestedScrollView scrollView,
            Group group,
            Group secondaryGroup,
            ImageView headerIcon,
            ImageView headerImage,
            ImageView infoImage,
            LinearLayout headerLayout,
            LinearLayout footerLayout,
            ImageView footerIcon,
            RecyclerView list,
            CardView infoCard,
            EditText searchField,
            TextView infoText,
            TextView titleText,
            TextView subtitleText,
            TextView detailText,
            TextView buildingText,
            TextView labelText,
            View titleDivider,
            View subtitleDivider,
            View detailDivider,
            View labelDivider
    ) {
        this.scrollView = scrollView;
        this.group = group;
        this.secondaryGroup = secondaryGroup;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.list = list;
        this.searchField = searchField;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
    }
}
