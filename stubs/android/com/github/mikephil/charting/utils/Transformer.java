// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.utils;

/** Maps chart values to pixels in the content rectangle of a ViewPortHandler. */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXMin = 0f;
    private float mXRange = 1f;
    private float mYMin = 0f;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) { mViewPortHandler = viewPortHandler; }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    /** Transforms x,y value pairs to pixel positions in place. */
    public void pointValuesToPixel(float[] pts) {
        float left = mViewPortHandler.contentLeft();
        float bottom = mViewPortHandler.contentBottom();
        float width = mViewPortHandler.contentRight() - left;
        float height = bottom - mViewPortHandler.contentTop();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            // A plain linear map with no zoom or pan, where MPAndroidChart also applies the
            // viewport's touch matrix.
            pts[i] = left + (pts[i] - mXMin) / mXRange * width;
            pts[i + 1] = bottom - (pts[i + 1] - mYMin) / mYRange * height;
        }
    }
}
