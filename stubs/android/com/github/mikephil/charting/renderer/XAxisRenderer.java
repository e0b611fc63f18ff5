// A stand-in for the MPAndroidChart library, which no registry here serves.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the labels of the x axis below the content rectangle. */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The x values the default drawLabels labels: set by the chart, one per bar. */
    protected float[] mEntries = new float[0];

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    public void setEntries(float[] entries) { mEntries = entries; }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // Always places labels under the content area and ignores getPosition, which
        // MPAndroidChart uses to choose top, bottom or both sides.
        float pos = mViewPortHandler.contentBottom() + mXAxis.getTextSize() / 2f;
        drawLabels(c, pos, MPPointF.getInstance(0.5f, 0f));
    }

    /** Draws the labels at the axis entries, pos being the y position. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] positions = new float[mEntries.length * 2];
        for (int i = 0; i < mEntries.length; i++) positions[i * 2] = mEntries[i];
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            if (mViewPortHandler.isInBoundsX(positions[i])) {
                String label = mXAxis.getValueFormatter().getFormattedValue(mEntries[i / 2], mXAxis);
                drawLabel(c, label, positions[i], pos, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Rect bounds = new Rect();
        mAxisLabelPaint.getTextBounds(formattedLabel, 0, formattedLabel.length(), bounds);
        c.save();
        c.translate(x, y);
        if (angleDegrees != 0f) c.rotate(angleDegrees);
        c.drawText(formattedLabel, -bounds.width() * anchor.x, bounds.height() * (1f - anchor.y), mAxisLabelPaint);
        c.restore();
    }
}
