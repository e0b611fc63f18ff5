// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.data;

/** One bar: x is its position, y its height. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) { super(x, y); }
}
