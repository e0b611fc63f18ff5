// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

/** What every chart component has: on/off, text size (set in dp, kept in px) and text colour. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    /**
     * Keeps the dp value times density with no limit, where MPAndroidChart first clamps the size
     * to between 6 and 24 dp.
     */
    protected float mTextSize = 10f * Resources.getSystem().getDisplayMetrics().density;
    protected int mTextColor = Color.BLACK;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public float getTextSize() { return mTextSize; }
    /**
     * The size is not clamped here, unlike MPAndroidChart, which limits it to 6..24 dp before
     * converting it to pixels.
     */
    public void setTextSize(float sizeDp) { mTextSize = sizeDp * Resources.getSystem().getDisplayMetrics().density; }

    public int getTextColor() { return mTextColor; }
    public void setTextColor(int color) { mTextColor = color; }
}
