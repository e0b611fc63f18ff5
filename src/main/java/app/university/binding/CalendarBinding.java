/*
 * Holds references to a calendar screen's views: a nested scroll root, an AsyncCalendarView, a
 * second plain scroll view, a card, an icon, a RecyclerView list, a radio group and a title text.
 * Every field is final and assigned once in the constructor. The contentLayout argument is not
 * stored, so that inner layout cannot be reached through this object and must be looked up from
 * scrollView if needed.
 */
package app.university.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import pl.fendetra.colorfulcalendar.AsyncCalendarView;

public final class CalendarBinding {
    public final NestedScrollView scrollView;
    public final AsyncCalendarView calendarView;
    public final ScrollView secondaryScrollView;
    public final CardView card;
    public final ImageView icon;
    public final RecyclerView list;
    public final RadioGroup radioGroup;
    public final TextView titleText;

    public CalendarBinding(
            NestedScrollView scrollView,
            LinearLayout contentLayout,
            AsyncCalendarView calendarView,
            ScrollView secondaryScrollView,
            CardView card,
            ImageView icon,
            RecyclerView list,
            RadioGroup radioGroup,
            TextView titleText
    ) {
        this.scrollView = scrollView;
        this.calendarView = calendarView;
        this.secondaryScrollView = secondaryScrollView;
        this.card = card;
        this.icon = icon;
        this.list = list;
        this.radioGroup = radioGroup;
        this.titleText = titleText;
    }
}
