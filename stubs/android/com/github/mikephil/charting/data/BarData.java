// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets of a bar chart and the width of each bar in x units. */
public class BarData {
    private final List<BarDataSet> mDataSets;
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) { mDataSets = Arrays.asList(dataSets); }

    public List<BarDataSet> getDataSets() { return mDataSets; }

    public float getBarWidth() { return mBarWidth; }
    public void setBarWidth(float width) { mBarWidth = width; }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (BarDataSet set : mDataSets) for (BarEntry e : set.getValues()) min = Math.min(min, e.getX());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : mDataSets) for (BarEntry e : set.getValues()) max = Math.max(max, e.getX());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getYMax() {
        float max = 0f;
        // Starts from 0, so data with only negative heights gives 0 here, where MPAndroidChart
        // returns the largest y as it is.
        for (BarDataSet set : mDataSets) for (BarEntry e : set.getValues()) max = Math.max(max, e.getY());
        return max;
    }
}
