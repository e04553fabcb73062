/*
 * Draws a scrolling line chart of integer samples: callers push values with addDataValue, each
 * line keeps its samples newest first in its own list, and onDraw joins neighbouring samples with
 * segments spaced mDotInterval pixels apart from the left or right edge. Values are scaled
 * linearly from the mMinValue..mMaxValue range onto a vertical band centred in the view, which
 * optional divider lines split into equal bands. Settings come from layout attributes at
 * construction and can be changed later through setters that post a redraw. mLineColorList and
 * mDataListArray hold one entry per line, and setLineCount keeps both in step with mLineCount.
 */
package com.lanmetro.base.ui.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lanmetro.base.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * line chart view, draws one or more lines of integer data between a min and a max value
 */
public class QBU_LineChartView extends View {

    /**
     * default value of some line chart configuration
     */
    public static final boolean DEFULT_LEFT_TO_RIGHT = true;
    public static final boolean DEFAULT_VCENTER_ON_TOP_BOTTOM = false;
    public static final boolean DEFAULT_DRAW_DIVIDER_LINE = true;
    public static final boolean DEFAULT_DRAW_TOP_BOTTOM_LINE = false;
    public static final boolean DEFAULT_DRAW_LINE_ON_ONE_DATA = false;
    public static final int DEFAULT_COLOR_CHART_BACKGROUND = Color.DKGRAY;
    public static final int DEFAULT_COLOR_DIVIDER = Color.WHITE;
    public static final int DEFAULT_COLOR_LINE = Color.GREEN;
    public static final int DEFAULT_DIVIDER_PIXEL = 1;
    public static final int DEFAULT_DOT_INTERVAL = 40;
    public static final int DEFAULT_DIVIDE_COUNT = 5;
    public static final int DEFAULT_LINE_PIXEL = 3;
    public static final int DEFAULT_MAX_VALUE = 100;
    public static final int DEFAULT_MIN_VALUE = 0;
    public static final int DEFAULT_LINE_COUNT = 1;

    /**
     * view chart parameter
     */
    private boolean mLeftToRight = QBU_LineChartView.DEFULT_LEFT_TO_RIGHT;
    /**
     * When true the height is split into mDivideCount bands and half a band of padding is left
     * above and below the chart; when false it is split into mDivideCount - 1 bands with no such
     * padding.
     */
    private boolean mVCenterOnTopBottom = QBU_LineChartView.DEFAULT_VCENTER_ON_TOP_BOTTOM;
    private boolean mDrawDividerLine = QBU_LineChartView.DEFAULT_DRAW_DIVIDER_LINE;
    private boolean mDrawTopBottomLine = QBU_LineChartView.DEFAULT_DRAW_TOP_BOTTOM_LINE;
    private int mChartBackgroundColor = QBU_LineChartView.DEFAULT_COLOR_CHART_BACKGROUND;
    private int mDividerColor = QBU_LineChartView.DEFAULT_COLOR_DIVIDER;
    private int mDividerPixel = QBU_LineChartView.DEFAULT_DIVIDER_PIXEL;
    private int mDotInterval = QBU_LineChartView.DEFAULT_DOT_INTERVAL;
    private int mDivideCount = QBU_LineChartView.DEFAULT_DIVIDE_COUNT;
    private int mLinePixel = QBU_LineChartView.DEFAULT_LINE_PIXEL;
    private int mMaxValue = QBU_LineChartView.DEFAULT_MAX_VALUE;
    private int mMinValue = QBU_LineChartView.DEFAULT_MIN_VALUE;
    private int mLineCount = QBU_LineChartView.DEFAULT_LINE_COUNT;
    private boolean mDrawLineOnOneData = QBU_LineChartView.DEFAULT_DRAW_LINE_ON_ONE_DATA;

    /**
     * variable in view size
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * chart draw data structure
     */
    private List<Integer> mLineColorList = new ArrayList<Integer>();
    /**
     * Index i of each list belongs to line i; each inner list holds samples newest first, because
     * addDataValue inserts at index 0.
     */
    private List<List<Integer>> mDataListArray = new ArrayList<List<Integer>>();
    /**
     * Most samples kept and drawn per line; starts at 10 and is only ever raised, by
     * onSizeChanged, so a line can span the whole width.
     */
    private int mMaxDataCount = 10;


    public QBU_LineChartView(Context context) {
        super(context);
        getLineChartViewAttributeSet(context, null);
    }

    public QBU_LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getLineChartViewAttributeSet(context, attrs);
    }

    public QBU_LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getLineChartViewAttributeSet(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QBU_LineChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getLineChartViewAttributeSet(context, attrs);
    }

    /**
     * keep the view size and enlarge the data count so the whole width can be filled
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
        if (mWidth > 0 && mHeight > 0) {
            // Enough points to cover the width plus one so the last segment reaches the edge: a
            // 400-pixel width with a 40-pixel interval gives ceil(10) + 1 = 11. Math.max means the
            // count never drops when the view shrinks, and zero sizes are skipped.
            mMaxDataCount = (int) Math.max(mMaxDataCount, Math.ceil( ((float)mWidth / (float)mDotInterval) ) + 1);
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int divideCount = mVCenterOnTopBottom ? mDivideCount : mDivideCount - 1;
        // Pixels left over after an even split are shared above and below: a 203-pixel height with
        // 4 bands leaves 3, so topBottom is 1 and each band is 50 pixels.
        int topBottom = mHeight % divideCount / 2;
        if (mVCenterOnTopBottom) {
            // In centred mode half a band is added as padding; with 200 pixels and 5 bands,
            // topBottom becomes 0 + 20.
            topBottom += mHeight / divideCount / 2;
        }
        //draw background
        Paint paint = new Paint();
        paint.setColor(mChartBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, topBottom, mWidth, mHeight - topBottom, paint);

        //draw bottom and top line
        if (mDrawTopBottomLine) {
            // The top and bottom borders use half the divider width rounded up, so a 1-pixel
            // divider still gives a 1-pixel border.
            int pixel = (int)Math.ceil((float)mDividerPixel / 2.0f);
            paint.setStrokeWidth(pixel);
            paint.setColor(mDividerColor);
            int test = (int)Math.floor(pixel / 2);
            canvas.drawLine(0, topBottom  +  test  , mWidth, topBottom + test, paint);
            pixel = (int)Math.ceil((float)pixel / 2.0f);
            // pixel is reused as the inset from the bottom edge, ceil(pixel / 2), which is 1 for a
            // 1-pixel border.
            canvas.drawLine(0, mHeight - topBottom - pixel, mWidth, mHeight - topBottom - pixel, paint);
        }

        //draw divider
        if (mDrawDividerLine) {
            paint.setStrokeWidth(mDividerPixel);
            paint.setColor(mDividerColor);

            // Dividers are drawn upward from one band above the bottom edge; with height 200, 4
            // bands and no padding they fall at y = 150, 100 and 50, and the loop draws
            // mDivideCount - 2 lines in both modes.
            int divideDistance = mHeight / (divideCount);
            int y = mHeight - topBottom - divideDistance;
            for (int i = 0; i < mDivideCount - 2; i++) {
                canvas.drawLine(0, y, mWidth, y, paint);
                y -= divideDistance;
            }
        }

        //line
        int lineUp = topBottom;
        int lineBottom = mHeight - topBottom ;
        // The scale uses the full band before the stroke insets below: 200 pixels over a 0..100
        // range gives 2 pixels per unit.
        float ratioValueToHeight = (lineBottom - lineUp) / (float)(mMaxValue - mMinValue);


        // add and the two insets keep a thick line inside the band: a 3-pixel line moves lineUp
        // down by 1 and lineBottom up by 2, and add is 2.
        int add = (int)Math.ceil((float)mLinePixel / 2.0f);
        lineUp += (int)Math.floor(mLinePixel / 2.0f);
        lineBottom -=  (int)Math.ceil((float)mLinePixel / 2.0f);

        paint.setStrokeWidth(mLinePixel);
        for (int lineIter = 0; lineIter < mLineCount; ++lineIter) {

            // Drawing starts at the left or right edge and steps one mDotInterval inward per
            // sample, so the newest sample sits at the start edge and older ones move across.
            int px0 = mLeftToRight ? 0 : mWidth;
            int px1 = px0 + (mLeftToRight ? mDotInterval : -mDotInterval);

            // Both lists must have an entry for every index below mLineCount.
            paint.setColor(mLineColorList.get(lineIter));
            List<Integer> dataArray = mDataListArray.get(lineIter);
            // Each pass joins sample idxData - 1 to sample idxData, so a line with fewer than two
            // samples draws nothing and at most mMaxDataCount - 1 segments are drawn.
            for (int idxData = 1; idxData < mMaxDataCount && idxData < dataArray.size(); ++idxData) {
                int py0 = 0;
                int dataValue = dataArray.get(idxData - 1) - mMinValue;
                // Values at the range ends map straight to lineUp or lineBottom; others go through
                // the scale, so with the numbers above a value of 50 gives ceil(198 - 100) + 2 =
                // 100. Math.max stops values above mMaxValue from rising past lineUp.
                if(dataValue == mMaxValue - mMinValue )
                {
                    py0 = lineUp;
                }else if(dataValue == 0)
                {
                    py0 = lineBottom;
                }else
                {
                    py0 = (int)Math.max(lineUp, Math.ceil(lineBottom - (ratioValueToHeight * dataValue)) + add);
                }

                int py1 = 0;
                dataValue = dataArray.get(idxData) - mMinValue;
                if(dataValue == mMaxValue - mMinValue )
                {
                    py1 = lineUp;
                }else if(dataValue == 0)
                {
                    py1 = lineBottom;
                }else
                {
                    py1 = (int)Math.max(lineUp, Math.ceil(lineBottom - (ratioValueToHeight * dataValue)) + add);
                }

                canvas.drawLine(px0, py0, px1, py1, paint);
                px0 = px1;
                px1 = px0 + (mLeftToRight ? mDotInterval : -mDotInterval);
            }
        }
    }

    /**
     * get attribute from layout xml or set default value to class member if not have handled
     * @param context
     * @param attrs
     */
    private void getLineChartViewAttributeSet(Context context, AttributeSet attrs) {

        // One colour, from the attributes or the default, is given to every line created at the
        // end of this method.
        int lineColor = QBU_LineChartView.DEFAULT_COLOR_LINE;
        // Without attributes every member keeps its field default and only the per-line lists are
        // built.
        if (context == null || attrs == null) {
            //nothing to do
        }
        else {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.LineChartView,
                    0, 0);

            try {
                mLeftToRight = typedArray.getBoolean(R.styleable.LineChartView_chartLeftToRight, QBU_LineChartView.DEFULT_LEFT_TO_RIGHT);
                mVCenterOnTopBottom = typedArray.getBoolean(R.styleable.LineChartView_chartVCenterOnTopBottom, QBU_LineChartView.DEFAULT_VCENTER_ON_TOP_BOTTOM);
                mDrawDividerLine = typedArray.getBoolean(R.styleable.LineChartView_chartDrawDividerLine, QBU_LineChartView.DEFAULT_DRAW_DIVIDER_LINE);
                mDrawTopBottomLine = typedArray.getBoolean(R.styleable.LineChartView_chartDrawTopBottomLine, QBU_LineChartView.DEFAULT_DRAW_TOP_BOTTOM_LINE);

                mChartBackgroundColor = typedArray.getColor(R.styleable.LineChartView_chartBackgroundColor, QBU_LineChartView.DEFAULT_COLOR_CHART_BACKGROUND);
                mDividerColor = typedArray.getColor(R.styleable.LineChartView_chartDividerColor, QBU_LineChartView.DEFAULT_COLOR_DIVIDER);

                mDividerPixel = typedArray.getInteger(R.styleable.LineChartView_chartDividerPixel, QBU_LineChartView.DEFAULT_DIVIDER_PIXEL);
                if (mDividerPixel <= 0) {
                    mDividerPixel = QBU_LineChartView.DEFAULT_DIVIDER_PIXEL;
                }
                lineColor = typedArray.getColor(R.styleable.LineChartView_chartLineColor, QBU_LineChartView.DEFAULT_COLOR_LINE);

                // getDimension converts the layout dimension to pixels; the default of 40 is used
                // as a pixel value.
                mDotInterval =(int)typedArray.getDimension(R.styleable.LineChartView_chartDotInterval, QBU_LineChartView.DEFAULT_DOT_INTERVAL);
                if (mDotInterval <= 0) {
                    mDotInterval = QBU_LineChartView.DEFAULT_DOT_INTERVAL;
                }

                mDivideCount = typedArray.getInteger(R.styleable.LineChartView_chartDivideCount, QBU_LineChartView.DEFAULT_DIVIDE_COUNT);
                if (mDivideCount <= 3) {    //when no divide , will get divider 0 to divide.
                    mDivideCount = QBU_LineChartView.DEFAULT_DIVIDE_COUNT;
                }

                mLinePixel = typedArray.getInteger(R.styleable.LineChartView_chartLinePixel, QBU_LineChartView.DEFAULT_LINE_PIXEL);
                if (mLinePixel <= 0) {
                    mLinePixel = QBU_LineChartView.DEFAULT_LINE_PIXEL;
                }

                mMaxValue =typedArray.getInteger(R.styleable.LineChartView_chartMaxValue, QBU_LineChartView.DEFAULT_MAX_VALUE);
                if (mMaxValue <= 0) {
                    mMaxValue = QBU_LineChartView.DEFAULT_MAX_VALUE;
                }

                mMinValue = typedArray.getInteger(R.styleable.LineChartView_chartMinValue, QBU_LineChartView.DEFAULT_MIN_VALUE);
                if (mMinValue < 0) {
                    mMinValue = QBU_LineChartView.DEFAULT_MIN_VALUE;
                }

                // A minimum not below the maximum pushes the maximum up by the default span: min
                // 150 with max 100 gives max 250, so the value range used in onDraw is not zero.
                if (mMinValue >= mMaxValue) {
                    mMaxValue = mMinValue + QBU_LineChartView.DEFAULT_MAX_VALUE;
                }

                mLineCount = typedArray.getInteger(R.styleable.LineChartView_chartLineCount, QBU_LineChartView.DEFAULT_LINE_COUNT);
                if (mLineCount <= 0) {
                    mLineCount = QBU_LineChartView.DEFAULT_LINE_COUNT;
                }

                mDrawLineOnOneData = typedArray.getBoolean(R.styleable.LineChartView_chartDrawLineOnOneData, QBU_LineChartView.DEFAULT_DRAW_LINE_ON_ONE_DATA);
            } finally {
                typedArray.recycle();
            }
        }
        // Builds one colour and one empty data list per line; every per-line method indexes both
        // lists by line number and relies on this.
        for (int idxLINE = 0; idxLINE < mLineCount; ++idxLINE) {
            mLineColorList.add(lineColor);
            mDataListArray.add(new ArrayList<Integer>());
        }


    }

    public boolean isLeftToRight() {
        return mLeftToRight;
    }

    public void setLeftToRight(boolean leftToRight) {
        mLeftToRight = leftToRight;
        postInvalidate();
    }

    public boolean isDrawDividerLine() {
        return mDrawDividerLine;
    }

    public void setDrawDividerLine(boolean drawDividerLine) {
        mDrawDividerLine = drawDividerLine;
        postInvalidate();
    }

    public int getChartBackgroundColor() {
        return mChartBackgroundColor;
    }

    public void setChartBackgroundColor(int backgroundColor) {
        mChartBackgroundColor = backgroundColor;
        postInvalidate();
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        postInvalidate();
    }

    public int getDividerPixel() {
        return mDividerPixel;
    }

    public void setDividerPixel(int dividerPixel) {
        mDividerPixel = dividerPixel;
        postInvalidate();
    }

    public int getLineColor()
    {
        return getLineColor(0);
    }
    /**
     * Out-of-range line numbers return the default line colour instead of throwing.
     */
    public int getLineColor(int line) {
        if (line < 0 || line >= mLineCount) {
            return QBU_LineChartView.DEFAULT_COLOR_LINE;
        }
        return mLineColorList.get(line);
    }

    public void setLineColor(int lineColor) {
        setLineColor(0, lineColor);
    }

    /**
     * Invalid line numbers are ignored and no redraw is posted.
     */
    public void setLineColor(int line, int lineColor) {
        if (line < 0 || line >= mLineCount) {
            return;
        }
        mLineColorList.set(line, lineColor);
        postInvalidate();
    }

    public int getDotInterval() {
        return mDotInterval;
    }

    /**
     * mMaxDataCount is recomputed only in onSizeChanged, so a new interval changes how many
     * samples are kept only after the next size change.
     */
    public void setDotInterval(int dotInterval) {
        mDotInterval = dotInterval;
        postInvalidate();
    }

    public int getDivideCount() {
        return mDivideCount;
    }

    public void setDivideCount(int divideCount) {
        // A count that leaves no band to divide the height by is ignored.
        if (divideCount < (mVCenterOnTopBottom ? 1 : 2)) {
            return;
        }
        mDivideCount = divideCount;
        postInvalidate();
    }

    public int getLinePixel() {
        return mLinePixel;
    }

    public void setLinePixel(int linePixel) {
        mLinePixel = linePixel;
        postInvalidate();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    /**
     * Both bounds change together; a pair whose maxValue is not above minValue is ignored, which
     * keeps the divisor in onDraw above zero.
     */
    public void setMaxMinValue(int maxValue, int minValue) {
        if (maxValue <= minValue) {
            return;
        }
        mMaxValue = maxValue;
        mMinValue = minValue;
        postInvalidate();
    }

    public int getLineCount() {
        return mLineCount;
    }

    public void setLineCount(int lineCount) {
        if (lineCount <= 0 || lineCount == mLineCount) {
            return;
        }
        if (lineCount < mLineCount) {
            for (int lineIter = mLineCount - 1; lineIter >= lineCount; --lineIter) {
                mLineColorList.remove(lineIter);
                mDataListArray.remove(lineIter);
            }
        }
        else {
            Integer correntLineColor = mLineColorList.get(0);
            for (int lineIter = mLineCount; lineIter < lineCount; ++lineIter) {
                mLineColorList.add(lineIter, new Integer(correntLineColor));
                mDataListArray.add(lineIter, new ArrayList<Integer>());
            }
        }
        mLineCount = lineCount;
        postInvalidate();
    }

    /**
     * Empties every line's samples but keeps the line count and colours.
     */
    public void removeAllData() {
        for (int lineIter = 0; lineIter < mLineCount; ++lineIter) {
            List<Integer> dataArray = mDataListArray.get(lineIter);
            if (dataArray != null) {
                dataArray.clear();
            }
        }
        postInvalidate();
    }

    /**
     * Out-of-range indexes are ignored; a redraw is posted only when a list was cleared.
     */
    public void removeAllData(int lineIter) {
        if (lineIter < 0 || lineIter >= mLineCount) {
            return;
        }
        List<Integer> dataArray = mDataListArray.get(lineIter);
        if (dataArray != null) {
            dataArray.clear();
            postInvalidate();
        }
    }

    public void addDataValue(int value) {
        addDataValue(0, value);
    }

    public void addDataValue(int idxLine, int value) {
        if (idxLine < 0 || idxLine >= mLineCount) {
            return;
        }
        List<Integer> datalist = mDataListArray.get(idxLine);
        if (datalist != null) {
            // The newest value goes to the front, then anything past mMaxDataCount is dropped from
            // the tail: with a capacity of 11 and 11 stored, the add makes 12 and the entry at
            // index 11 is removed.
            datalist.add(0, value);
            for (int i = datalist.size() - 1; i >= mMaxDataCount; i--) {
                datalist.remove(i);
            }
            // A lone first sample is doubled so onDraw, which needs two samples per segment, draws
            // a flat segment; after the next add the list holds the new value followed by the
            // first value twice.
            if (mDrawLineOnOneData && datalist.size() == 1 && mMaxDataCount >= 1) {
                datalist.add(0, datalist.get(0));
            }
            postInvalidate();
        }
    }

    /**
     * Capacity per line, at least 10 and raised by onSizeChanged.
     */
    public int getmMaxDataCount() {
        return mMaxDataCount;
    }
}
