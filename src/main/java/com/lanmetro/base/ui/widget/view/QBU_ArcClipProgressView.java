package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lanmetro.base.ui.R;

/**
 * Arc Clip View - Use internal image view to clip a arc when setting progress<br>
 * <br>
 * Parameters can be set through xml or in program codes<br>
 * <br>
 * "progress" is of integer type, it's value should between 0, and "max"<br>
 * "max" is of integer type, it defines the max progress vale
 * "startAngle" is of integer type, it defines the start of progress
 * "offsetAngle" is of integer type, it defines the start of progress, if
 * offset angle is used, progress start at (startAngle + offsetAngle)
 * "applyOffsetClockWise" is of boolean type, it defines if offset angle is clock
 * wise to start angle, false if you want it to apply reverse clock wise
 * "roundAngle" is of integer type, erased angle will round to nearest multiple
 * of "roundAngle"
 */
public class QBU_ArcClipProgressView extends AppCompatImageView {
    private final static int DEFAULT_PROGRESS = 0;
    private final static int DEFAULT_MAX = 100;
    private final static int DEFAULT_START_ANGLE = 270;
    private final static int DEFAULT_ANGLE_OFFSET = 0;
    private final static int DEFAULT_ROUND_ANGLE = 0;
    private final static boolean DEFAULT_OFFSET_WITH_CLOCKWISE = true;

    //data of progress view
    private int progress = DEFAULT_PROGRESS;
    private int max = DEFAULT_MAX;
    private int startAngle = DEFAULT_START_ANGLE;
    private int offSetAngle = DEFAULT_ANGLE_OFFSET;
    private boolean isOffSetClockwise = DEFAULT_OFFSET_WITH_CLOCKWISE;
    /**
     * Rounding step used when the view is built in code; when built from XML it is replaced by the
     * roundAngle attribute, whose default of 0 turns rounding off.
     */
    private int mAngleRoundDegree = 6;

    private Paint mCropPaint;
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    public QBU_ArcClipProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public QBU_ArcClipProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QBU_ArcClipProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frontRectF = new RectF(-1, -1, mViewWidth + 1, mViewHeight + 1);
        // Draw into an offscreen layer so the CLEAR paint below erases only this view's image, not
        // what was drawn behind it. The bounds reach one pixel past each edge so the anti-aliased
        // wedge fully covers the border.
        canvas.saveLayer(frontRectF, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.onDraw(canvas);
        int[] startSweepArray = getEraseAngle();
        // With useCenter true the arc is a pie wedge, so everything outside the progress sweep is
        // cleared down to the centre and only the progress part of the image stays.
        canvas.drawArc(frontRectF, startSweepArray[0], startSweepArray[1], true, mCropPaint);
        // Merges the layer, with its erased wedge, back onto the view's canvas.
        canvas.restore();
    }

    /**
     * Reduce degree into the range (-360, 360)
     * @param degree degree to be normalized
     * @return normalized degree
     */
    private int degreeNormalize(int degree) {
        if (degree < 0 || degree >= 360) {
            // Java's remainder keeps the sign, so -450 gives -90 and 450 gives 90; negative
            // results stay negative.
            degree = degree % 360;
        }
        return degree;
    }

    /**
     * Init function called when view is constructed, get properties from xml and
     * apply properties to the view
     * @param context context where view is added
     * @param attrs attrs applied to this view
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.ArcClipProgressView,
                    0, 0);
            try {
                progress = typedArray.getInt(R.styleable.ArcClipProgressView_progress,
                        DEFAULT_PROGRESS);
                max = typedArray.getInt(R.styleable.ArcClipProgressView_max,
                        DEFAULT_MAX);
                startAngle = typedArray.getInt(R.styleable.ArcClipProgressView_startAngle,
                        DEFAULT_START_ANGLE);
                startAngle = degreeNormalize(startAngle);
                offSetAngle = typedArray.getInt(R.styleable.ArcClipProgressView_offsetAngle,
                        DEFAULT_ANGLE_OFFSET);
                offSetAngle = degreeNormalize(offSetAngle);
                isOffSetClockwise = typedArray.getBoolean(R.styleable.ArcClipProgressView_applyOffsetClockWise,
                        DEFAULT_OFFSET_WITH_CLOCKWISE);
                mAngleRoundDegree = typedArray.getInt(R.styleable.ArcClipProgressView_roundAngle,
                        DEFAULT_ROUND_ANGLE);
            } finally {
                typedArray.recycle();
            }
        }
        mCropPaint = new Paint();
        mCropPaint.setAntiAlias(true);
        mCropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Calculate degree angle of cipped arc
     * @return seek degree angle array of clipped arc
     * [0] start degree
     * [1] sweep degree
     * if offset is set, start degree will plus the offset angle
     * if round degree is set, erased arc will enlarge or shorten to multiple of round degree
     */
    private int[] getEraseAngle() {
        int[] angleArray = new int[2];
        float progRatio = (float)progress / max;
        // A counter-clockwise offset is subtracted from the start angle instead of added.
        int offSetDir = isOffSetClockwise ? 1 : -1;
        int startAt = startAngle + offSetAngle * offSetDir;
        int progAngle = Math.round(360 * progRatio);
        progAngle = roundAngle(progAngle);
        // Canvas angles run clockwise from three o'clock. Example: progress 25 of 100, start 270,
        // no offset gives progAngle 90, erase start (270 + 90) % 360 = 0 and sweep 270, so the
        // quarter from the top to three o'clock stays visible.
        angleArray[0] = (startAt + progAngle) % 360;
        angleArray[1] = 360 - progAngle;
        return angleArray;
    }

    /**
     * Round erased angle to multiple of round degree
     * @param angle angle to round
     * @return rounding result angle degree
     */
    private int roundAngle(int angle) {
        int roundAngle = angle;
        // A round step of 0 or 1 leaves the angle as it is. Example with step 6: 88 / 6 = 14.67
        // rounds to 15, giving 90.
        if (mAngleRoundDegree > 1) {
            roundAngle = Math.round( (float)angle / mAngleRoundDegree);
            roundAngle *= mAngleRoundDegree;
        }
        return roundAngle;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped to [0, max] rather than rejected; postInvalidate lets
        // this be called from a worker thread.
        if (progress >= max) {
            progress = max;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        postInvalidate();
    }

    public void setMax(int max) {
        this.max = max;
        // Progress is only lowered to fit a smaller max, never raised.
        if (progress > max) {
            progress = max;
        }
        postInvalidate();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = degreeNormalize(startAngle);
        postInvalidate();
    }

    public void setOffSetAngle(int offSetAngle, boolean isClockwise) {
        this.offSetAngle = degreeNormalize(offSetAngle);
        this.isOffSetClockwise = isClockwise;
        postInvalidate();
    }

    public void setAngleRoundDegree() {

    }
}
