// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.renderer.XAxisRenderer;

/**
 * A plain view that keeps its bar data and draws the bars, their values, the left axis labels and
 * the x labels with a Canvas. It does not zoom, scroll, highlight or animate; the settings for
 * those are only kept.
 */
public class BarChart extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private final Legend mLegend = new Legend();
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private Description mDescription = new Description();
    private BarData mData;

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;
    private boolean mPinchZoom = false;
    private boolean mScaleEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mHighlightFullBarEnabled = false;
    private boolean mHighlightPerDragEnabled = true;
    private float mExtraLeftOffset = 0f;
    private float mExtraTopOffset = 0f;
    private float mExtraRightOffset = 0f;
    private float mExtraBottomOffset = 0f;

    /**
     * Only the three-argument constructor is declared here. The library's BarChart also has the
     * one- and two-argument constructors, and layout inflation calls the two-argument one.
     */
    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getData() { return mData; }
    public void setData(BarData data) { mData = data; invalidate(); }

    public Description getDescription() { return mDescription; }
    public void setDescription(Description description) { mDescription = description; }

    public Legend getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }

    /**
     * Only kept: this stub never draws bar shadows, while the library paints a shadow behind each
     * bar when this is on.
     */
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    public void setFitBars(boolean enabled) { mFitBars = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return mHighlightPerTapEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTapEnabled = enabled; }
    public boolean isHighlightFullBarEnabled() { return mHighlightFullBarEnabled; }
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }
    public boolean isHighlightPerDragEnabled() { return mHighlightPerDragEnabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDragEnabled = enabled; }

    /** The extra offsets are in dp, as in the library. */
    public float getExtraLeftOffset() { return mExtraLeftOffset; }
    public void setExtraLeftOffset(float offset) { mExtraLeftOffset = offset; }
    public float getExtraTopOffset() { return mExtraTopOffset; }
    public void setExtraTopOffset(float offset) { mExtraTopOffset = offset; }
    public float getExtraRightOffset() { return mExtraRightOffset; }
    public void setExtraRightOffset(float offset) { mExtraRightOffset = offset; }
    public float getExtraBottomOffset() { return mExtraBottomOffset; }
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = offset; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;

        // Room for the left axis labels and the x labels, plus the extra offsets.
        float left = mExtraLeftOffset * density + (mAxisLeft.isEnabled() ? mAxisLeft.getTextSize() * 3f : 0f);
        float right = mExtraRightOffset * density + (mAxisRight.isEnabled() ? mAxisRight.getTextSize() * 3f : 0f);
        float top = mExtraTopOffset * density;
        float bottom = mExtraBottomOffset * density + (mXAxis.isEnabled() ? mXAxis.getTextSize() * 2f : 0f);
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, top, right, bottom);

        float halfBar = mData.getBarWidth() / 2f;
        float xMin = mData.getXMin() - (mFitBars ? halfBar : 0f);
        float xMax = mData.getXMax() + (mFitBars ? halfBar : 0f);
        float yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : 0f;
        float yMax = Math.max(mData.getYMax(), yMin + 1f);
        int steps = Math.max(mAxisLeft.getLabelCount() - 1, 1);
        float step = (yMax - yMin) / steps;
        if (mAxisLeft.isGranularityEnabled() && step < mAxisLeft.getGranularity()) step = mAxisLeft.getGranularity();
        yMax = Math.max(yMax, yMin + step * steps);
        mLeftAxisTransformer.prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);
        mRightAxisTransformer.prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);

        // This stub paints only the left axis labels, the bars, their values and the x labels. The
        // library also draws grid lines, axis lines, the right axis labels, the legend and the
        // description.
        if (mAxisLeft.isEnabled()) {
            mTextPaint.setTextSize(mAxisLeft.getTextSize());
            mTextPaint.setColor(mAxisLeft.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= steps; i++) {
                float value = yMin + step * i;
                float[] pt = {xMin, value};
                mLeftAxisTransformer.pointValuesToPixel(pt);
                String label = mAxisLeft.getValueFormatter().getFormattedValue(value, mAxisLeft);
                canvas.drawText(label, left - 4f * density, pt[1] + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int dataSetIndex = 0;
        for (BarDataSet set : mData.getDataSets()) {
            mBarPaint.setColor(set.getColor());
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextSize(set.getValueTextSize() * density);
            for (BarEntry entry : set.getValues()) {
                float[] rect = {entry.getX() - halfBar, entry.getY(), entry.getX() + halfBar, yMin};
                mLeftAxisTransformer.pointValuesToPixel(rect);
                canvas.drawRect(rect[0], rect[1], rect[2], rect[3], mBarPaint);
                String value = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(entry.getY(), entry, dataSetIndex, mViewPortHandler)
                        : Float.toString(entry.getY());
                float y = mDrawValueAboveBar ? rect[1] - 4f * density : rect[1] + mTextPaint.getTextSize();
                canvas.drawText(value, (rect[0] + rect[2]) / 2f, y, mTextPaint);
            }
            dataSetIndex++;
        }

        float[] entries = new float[mData.getDataSets().isEmpty() ? 0 : mData.getDataSets().get(0).getEntryCount()];
        for (int i = 0; i < entries.length; i++) entries[i] = mData.getDataSets().get(0).getEntryForIndex(i).getX();
        mXAxisRenderer.setEntries(entries);
        mXAxisRenderer.renderAxisLabels(canvas);
    }
}
