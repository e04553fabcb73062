/*
 * Draws a square ring centred in the view: a full back circle, then each stored percentage as an
 * arc placed clockwise after the previous one, starting from the top. The setters clamp and store
 * values, then invalidate. onDraw recomputes the ring from the current size and padding on every
 * draw.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows progress in percent as arcs over a back circle. It holds one front arc by
 * default; setFrontCircleCount gives several arcs that are drawn one after the other around the
 * ring (for example the shares of a disk).
 */
public class QBU_ProgressArcView extends View {
    private static final int DEFAULT_MAX = 100;
    private static final float START_ANGLE = 270f;

    /**
     * One entry per arc. Both arrays always have the same length, which setFrontCircleCount sets.
     */
    private int[] mProgress = new int[1];
    private int[] mFrontColor = new int[] {Color.BLUE};
    private int mBackColor = Color.LTGRAY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public QBU_ProgressArcView(Context context) {
        super(context);
        init();
    }

    public QBU_ProgressArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QBU_ProgressArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * Sets how many front arcs the ring holds; their progress starts at 0.
     */
    public void setFrontCircleCount(int count) {
        // Both arrays are replaced, so all progress values restart at 0. New arcs copy the colour
        // at their index, or the last existing one: a ring with one blue arc set to 3 gets three
        // blue arcs.
        if (count < 1) count = 1;
        int[] progress = new int[count];
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = mFrontColor[Math.min(i, mFrontColor.length - 1)];
        }
        mProgress = progress;
        mFrontColor = colors;
        invalidate();
    }

    public void setArcFrontColor(int color) {
        setArcFrontColor(0, color);
    }

    public void setArcFrontColor(int index, int color) {
        // An index outside the arcs is ignored.
        if (index < 0 || index >= mFrontColor.length) return;
        mFrontColor[index] = color;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(0, progress);
    }

    /**
     * @param progress percent of the whole ring, kept within 0..100.
     */
    public void setProgress(int index, int progress) {
        if (index < 0 || index >= mProgress.length) return;
        mProgress[index] = Math.max(0, Math.min(DEFAULT_MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return getProgress(0);
    }

    public int getProgress(int index) {
        return (index < 0 || index >= mProgress.length) ? 0 : mProgress[index];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) return;
        // The stroke is a tenth of the square's side, and the rectangle is inset by half a stroke
        // so the line stays inside the view. For 200 by 100 pixels without padding: side 100,
        // stroke 10, rectangle from (55, 5) to (145, 95).
        float stroke = size / 10f;
        float left = getPaddingLeft() + (w - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (h - size) / 2f + stroke / 2f;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        mPaint.setStrokeWidth(stroke);

        mPaint.setColor(mBackColor);
        canvas.drawArc(mRect, 0, 360, false, mPaint);

        // Angle 270 is the top of the circle, since canvas angles run clockwise from the right.
        float start = START_ANGLE;
        float drawn = 0;
        for (int i = 0; i < mProgress.length; i++) {
            // Each arc starts where the previous one ended and is cut to what remains of the
            // circle. For example, 70 and 50 percent give 252 degrees and then 108 instead of 180.
            float sweep = Math.min(360f - drawn, mProgress[i] * 360f / DEFAULT_MAX);
            // Arcs at 0 percent, or arcs past a full circle, are skipped.
            if (sweep <= 0) continue;
            mPaint.setColor(mFrontColor[i]);
            canvas.drawArc(mRect, start, sweep, false, mPaint);
            start += sweep;
            drawn += sweep;
        }
    }
}
