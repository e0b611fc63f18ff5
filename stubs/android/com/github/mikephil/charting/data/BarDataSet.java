// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.IValueFormatter;
import java.util.ArrayList;
import java.util.List;

/** A labelled list of bars with their colour and value-text settings. */
public class BarDataSet {
    private final List<BarEntry> mValues;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 17f;
    private IValueFormatter mValueFormatter;

    public BarDataSet(List<BarEntry> yVals, String label) {
        mValues = yVals == null ? new ArrayList<BarEntry>() : yVals;
        mLabel = label;
    }

    public List<BarEntry> getValues() { return mValues; }
    public int getEntryCount() { return mValues.size(); }
    public BarEntry getEntryForIndex(int index) { return mValues.get(index); }
    public String getLabel() { return mLabel; }

    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }

    public int getValueTextColor() { return mValueTextColor; }
    public void setValueTextColor(int color) { mValueTextColor = color; }

    /** The size in dp. */
    public float getValueTextSize() { return mValueTextSize; }
    /**
     * Keeps the number as given, where MPAndroidChart converts the dp size to pixels when it is
     * set.
     */
    public void setValueTextSize(float size) { mValueTextSize = size; }

    /**
     * Null until set, where MPAndroidChart hands back a default formatter instead.
     */
    public IValueFormatter getValueFormatter() { return mValueFormatter; }
    public void setValueFormatter(IValueFormatter formatter) { mValueFormatter = formatter; }
}
