/*
 * The cover lives in mCoverBitmap. ensureCover creates it lazily on the first draw or touch that
 * sees a non-zero size. releaseCover throws it away on a new drawable or a size change, and also
 * resets the progress grid. Touches erase into that bitmap with CLEAR paints and record progress
 * through markCells, while onDraw simply draws the bitmap, so what shows through the holes is
 * whatever is drawn beneath this view. Progress is reported only from move events, through
 * reportScratch.
 */
package com.tt.tr.tapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A scratch-off cover laid over a card. The cover (setScratchDrawable) is drawn on an offscreen
 * bitmap; dragging a finger erases it along the way with a round brush, revealing what lies
 * beneath. After every move the listener gets the share of the card scratched so far, 0..1,
 * counted on a 20 x 20 grid of cells: a cell counts once the brush has passed over its centre.
 * A card that is not visible takes no touches, so it stops reporting once hidden.
 */
public class ScratchCard extends View {
    private static String TAG = ScratchCard.class.getSimpleName();

    /**
     * Told of the scratched share of the card after each finger move.
     */
    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    /**
     * The grid has GRID_SIZE x GRID_SIZE = 400 cells, so the reported share moves in steps of
     * 1/400.
     */
    private static final int GRID_SIZE = 20;
    private static final float BRUSH_WIDTH_DP = 32f;
    private static final int DEFAULT_COVER_COLOR = Color.parseColor("#BDBDBD");

    private Drawable mScratchDrawable;
    private Bitmap mCoverBitmap;
    private Canvas mCoverCanvas;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mEraseLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEraseDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The brush diameter in pixels: 32 dp at density 2 is 64 px, which is a radius of 32.
     */
    private final float mBrushWidth;

    /**
     * One flag per cell, row-major (index = row * GRID_SIZE + col). mScratchedCount is kept equal
     * to the number of true flags, so reporting needs no scan.
     */
    private final boolean[] mScratchedCells = new boolean[GRID_SIZE * GRID_SIZE];
    private int mScratchedCount = 0;

    private float mLastX;
    private float mLastY;
    private OnScratchListener mOnScratchListener;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBrushWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BRUSH_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        // CLEAR writes transparent pixels wherever the paint touches, so strokes on the cover
        // canvas punch holes rather than adding colour.
        PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mEraseLinePaint.setXfermode(clear);
        mEraseLinePaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins give each segment half-circle ends, so consecutive segments join
        // into one continuous trail.
        mEraseLinePaint.setStrokeWidth(mBrushWidth);
        mEraseLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mEraseLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mEraseDotPaint.setXfermode(clear);
        mEraseDotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the cover drawn over the card. A new cover covers the whole card again.
     */
    public void setScratchDrawable(Drawable drawable) {
        mScratchDrawable = drawable;
        // Built at the next draw or touch, when the view has its size.
        releaseCover();
        invalidate();
    }

    public void setOnScratchListener(OnScratchListener onScratchListener) {
        mOnScratchListener = onScratchListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            releaseCover();
        }
    }

    /**
     * The old bitmap has the wrong size and the old grid no longer matches any pixels, so both are
     * reset together and the count drops to 0.
     */
    private void releaseCover() {
        if (mCoverBitmap != null) {
            mCoverBitmap.recycle();
        }
        mCoverBitmap = null;
        mCoverCanvas = null;
        for (int i = 0; i < mScratchedCells.length; i++) {
            mScratchedCells[i] = false;
        }
        mScratchedCount = 0;
    }

    /**
     * Makes the offscreen bitmap of the cover once the view has a size.
     */
    private boolean ensureCover() {
        int w = getWidth();
        int h = getHeight();
        // A zero size means layout has not happened yet: no cover is made, and callers skip
        // drawing and touches.
        if (w <= 0 || h <= 0) {
            return false;
        }
        if (mCoverBitmap != null) {
            return true;
        }
        try {
            mCoverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCoverCanvas = new Canvas(mCoverBitmap);
            if (mScratchDrawable != null) {
                int iw = mScratchDrawable.getIntrinsicWidth();
                int ih = mScratchDrawable.getIntrinsicHeight();
                if (iw > 0 && ih > 0) {
                    // Centre-crop: fills the card without distorting the picture.
                    float scale = Math.max((float) w / iw, (float) h / ih);
                    int dw = Math.round(iw * scale);
                    int dh = Math.round(ih * scale);
                    int left = (w - dw) / 2;
                    int top = (h - dh) / 2;
                    mScratchDrawable.setBounds(left, top, left + dw, top + dh);
                } else {
                    // A drawable without an intrinsic size, such as a plain colour, is stretched
                    // over the whole card.
                    mScratchDrawable.setBounds(0, 0, w, h);
                }
                mScratchDrawable.draw(mCoverCanvas);
            } else {
                mCoverCanvas.drawColor(DEFAULT_COVER_COLOR);
            }
            return true;
        } catch (Exception e) {
            // If the bitmap cannot be made, both fields are reset so the next draw or touch tries
            // again.
            Log.i(TAG, "Cover not made: " + e.getMessage());
            mCoverBitmap = null;
            mCoverCanvas = null;
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ensureCover()) {
            // The bitmap is drawn at the view origin, matching the coordinates used for touches.
            canvas.drawBitmap(mCoverBitmap, 0, 0, mBitmapPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this view receives no further events of that
        // gesture.
        if (!isEnabled() || getVisibility() != VISIBLE || !ensureCover()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Scrolling parents must not take the gesture away while scratching.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                mLastX = x;
                mLastY = y;
                // A tap without movement still erases a dot and marks its cells, but nothing is
                // reported until the first move.
                mCoverCanvas.drawCircle(x, y, mBrushWidth / 2f, mEraseDotPaint);
                markCells(x, y, x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points batched between two move events keep the stroke smooth.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    eraseTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                eraseTo(x, y);
                invalidate();
                // Reported on every move, even when no new cell was marked, so the listener may
                // receive the same value several times.
                reportScratch();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    // Gives interception back to the parent once the finger lifts or the gesture
                    // is cancelled.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Relies on mLastX and mLastY being set by the preceding down event; each segment starts where
     * the previous one ended.
     */
    private void eraseTo(float x, float y) {
        mCoverCanvas.drawLine(mLastX, mLastY, x, y, mEraseLinePaint);
        markCells(mLastX, mLastY, x, y);
        mLastX = x;
        mLastY = y;
    }

    /**
     * Marks every cell whose centre the brush covers on its way from (x0, y0) to (x1, y1).
     */
    private void markCells(float x0, float y0, float x1, float y1) {
        float cellWidth = (float) getWidth() / GRID_SIZE;
        float cellHeight = (float) getHeight() / GRID_SIZE;
        float radius = mBrushWidth / 2f;
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        // The path is sampled at half the smaller of the radius and the cell size, never less than
        // 1 px. Example: a 400 x 400 view (20 px cells) with radius 32 gives a step of 10, so a
        // 100 px move is checked at 11 points.
        float step = Math.max(1f, Math.min(radius, Math.min(cellWidth, cellHeight)) / 2f);
        int steps = Math.max(1, (int) Math.ceil(length / step));
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps;
            float py = y0 + (y1 - y0) * s / steps;
            // Only cells whose box overlaps the brush's bounding square are tested, clamped to the
            // grid. Example: a point at (100, 100) with radius 32 and 20 px cells checks columns
            // and rows 3 to 6.
            int firstCol = Math.max(0, (int) Math.floor((px - radius) / cellWidth));
            int lastCol = Math.min(GRID_SIZE - 1, (int) Math.floor((px + radius) / cellWidth));
            int firstRow = Math.max(0, (int) Math.floor((py - radius) / cellHeight));
            int lastRow = Math.min(GRID_SIZE - 1, (int) Math.floor((py + radius) / cellHeight));
            for (int row = firstRow; row <= lastRow; row++) {
                for (int col = firstCol; col <= lastCol; col++) {
                    int index = row * GRID_SIZE + col;
                    if (mScratchedCells[index]) {
                        continue;
                    }
                    float cx = (col + 0.5f) * cellWidth;
                    float cy = (row + 0.5f) * cellHeight;
                    // A cell counts when its centre lies within the radius. Cell (4, 4), centred
                    // at (90, 90), is about 14 px from (100, 100) and is marked; cell (3, 3),
                    // centred at (70, 70), is about 42 px away and is not.
                    if (Math.hypot(cx - px, cy - py) <= radius) {
                        mScratchedCells[index] = true;
                        mScratchedCount++;
                    }
                }
            }
        }
    }

    private void reportScratch() {
        // Example: 100 marked cells give 100 / 400 = 0.25.
        float visiblePercent = (float) mScratchedCount / (GRID_SIZE * GRID_SIZE);
        if (mOnScratchListener != null) {
            mOnScratchListener.onScratch(this, visiblePercent);
        }
    }
}
