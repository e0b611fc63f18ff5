/*
 * Holds the main screen's views under a CoordinatorLayout: two buttons, a card and divider, a
 * plain and a nested scroll container, three constraint Groups, an icon, two linear layouts, a
 * radio group and four texts. Setting visibility on a Group field changes every view that group
 * references.
 */
package app.university.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

public final class MainScreenBinding {
    public final CoordinatorLayout coordinator;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final CardView card;
    public final View divider;
    public final ScrollView scrollView;
    public final Group firstGroup;
    public final Group secondGroup;
    public final Group thirdGroup;
    public final ImageView icon;
    public final LinearLayout topLayout;
    public final LinearLayout bottomLayout;
    public final RadioGroup radioGroup;
    public final NestedScrollView contentScroll;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView statusText;
    public final TextView footerText;

    /**
     * Takes twenty-seven views and keeps eighteen; leftIcon, rightIcon, ignoredLayout,
     * ignoredRadioButton, cardTitleText, ignoredTextView and the three card dividers are dropped.
     * Neighbouring arguments often share a type, so argument order alone decides which ImageView,
     * Group or TextView lands in which field.
     */
    public MainScreenBinding(
            CoordinatorLayout coordinator,
            Button primaryButton,
            Button secondaryButton,
            CardView card,
            View divider,
            ScrollView scrollView,
            Group firstGroup,
            Group secondGroup,
            Group thirdGroup,
            ImageView leftIcon,
            ImageView rightIcon,
            ImageView icon,
            LinearLayout iconContainer,
            LinearLayout detailsLayout,
            FrameLayout ignoredLayout,
            RadioButton ignoredRadioButton,
            RadioGroup radioGroup,
            NestedScrollView contentScroll,
            TextView cardTitleText,
            TextView titleText,
            TextView subtitleText,
            TextView statusText,
            TextView ignoredTextView,
            TextView footerText,
            View firstCardDivider,
            View secondCardDivider,
            View thirdCardDivider
    ) {
        this.coordinator = coordinator;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.card = card;
        this.divider = divider;
        this.scrollView = scrollView;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.thirdGroup = thirdGroup;
        this.icon = icon;
        // Field and parameter names differ here: topLayout receives iconContainer and bottomLayout
        // receives detailsLayout.
        this.topLayout = iconContainer;
        this.bottomLayout = detailsLayout;
        this.radioGroup = radioGroup;
        this.contentScroll = contentScroll;
        // titleText is the twentieth argument; cardTitleText just before it is dropped, so the
        // card's own title is unreachable through this binding.
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.statusText = statusText;
        this.footerText = footerText;
    }
}
