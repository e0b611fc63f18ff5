// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.utils;

/** A point; here the anchor of a label (0..1 of its width and height). */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) { this.x = x; this.y = y; }

    /**
     * Allocates a new point on each call, where MPAndroidChart takes points from a pool.
     */
    public static MPPointF getInstance(float x, float y) { return new MPPointF(x, y); }
}
