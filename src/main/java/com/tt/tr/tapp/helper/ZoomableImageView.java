/*
 * Displays a picture through an image matrix that fitImage resets, zoomBy and moveBy change, and
 * keepInBounds corrects after every change. Each touch event goes first to a ScaleGestureDetector,
 * whose pinch calls zoomBy, and then to onTouchEvent, which pans with one tracked pointer. mZoom
 * holds the zoom relative to the fit and must change together with the matrix scale. Every new
 * picture and every size change refits, dropping the current zoom and pan.
 */
package com.tt.tr.tapp.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/**
 * An ImageView whose picture can be zoomed with two fingers and moved with one.
 * The picture starts fitted and centred in the view; it is kept from zooming out below that fit
 * or above four times it, and from being moved past its edges. While the picture can still move
 * sideways it keeps horizontal drags, otherwise a surrounding ViewPager gets them to change page.
 */
public class ZoomableImageView extends AppCompatImageView {
    private static String TAG = ZoomableImageView.class.getSimpleName();

    /**
     * Zoom limits are relative to the fitted picture, not to the drawable's own pixels: 4 means
     * four times the fit.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private Matrix mMatrix;
    private float mZoom = 1f;
    private float mLastX;
    private float mLastY;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private ScaleGestureDetector mScaleDetector;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMatrix = new Matrix();
        // The MATRIX scale type makes ImageView draw with the matrix passed to setImageMatrix
        // instead of scaling the picture itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a parent such as a ViewPager from taking over the gesture while the
                    // pinch lasts; ACTION_UP or ACTION_CANCEL in onTouchEvent hands it back.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoomBy multiplies it into
                // mZoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // Picks up a picture that the superclass constructor set from XML attributes, which
        // fitImage skipped while mMatrix was still null.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size makes the old fit wrong, so the picture is refitted and any zoom is lost;
        // before the first layout the size is 0 and the matrix stays the identity.
        fitImage();
    }

    /**
     * Shows the whole picture, as large as fits, centred: zoom 1. A drawable without an intrinsic
     * size (a colour) is stretched over the view by ImageView itself.
     */
    private void fitImage() {
        // Runs from the superclass constructor too, before the matrix exists.
        if (mMatrix == null) {
            return;
        }
        mZoom = 1f;
        mMatrix.reset();
        Drawable drawable = getDrawable();
        // The matrix works in content coordinates, inside the padding, because ImageView applies
        // the padding before the matrix when drawing.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            // Example: a 2000 x 1000 picture in a 1000 x 1000 content area gets min(0.5, 1) = 0.5,
            // is drawn 1000 x 500 and is moved down by (1000 - 500) / 2 = 250.
            float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                    (viewHeight - drawableHeight * scale) / 2f);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Zooms by the factor around the point, within the allowed zoom range.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // Example: at mZoom 3.5 a factor of 1.5 asks for 5.25, which is clamped to 4, so only 4 /
        // 3.5 ≈ 1.14 is applied and mZoom keeps matching the matrix scale over the fit.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom * factor));
        float applied = newZoom / mZoom;
        mZoom = newZoom;
        // The detector's focus is in view coordinates, so the padding is subtracted to match the
        // matrix's content coordinates; scaling around a point near an edge can open a gap, which
        // keepInBounds closes.
        mMatrix.postScale(applied, applied, focusX - getPaddingLeft(), focusY - getPaddingTop());
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    private void moveBy(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    /**
     * The picture's rectangle on screen, in content coordinates.
     */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Centres the picture along a side where it is smaller than the view; elsewhere keeps its
     * edges from coming inside the view.
     */
    private void keepInBounds() {
        RectF rect = getImageRect();
        if (rect == null) {
            return;
        }
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            // Example for a content area 1000 wide: an 800-wide picture at left 0 gets dx = 100
            // and is centred, while a 1500-wide one at left 50 gets dx = -50 so that its left edge
            // meets the view's.
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * True while the zoomed picture can still move in that direction, which tells a ViewPager
     * to leave the drag to this view.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageRect();
        // At the fitted zoom the whole width is visible, so horizontal drags always go to the
        // pager.
        if (rect == null || mZoom <= MIN_ZOOM) {
            return false;
        }
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (direction < 0) {
            // The half-pixel margin absorbs float error, so a picture that keepInBounds has pinned
            // at its edge counts as unable to move and the drag passes to the pager.
            return rect.left < -0.5f;
        }
        return rect.right > viewWidth + 0.5f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The detector gets every event first, pointer events included, so it can follow all
            // fingers of a pinch.
            mScaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = event.getPointerId(0);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // When the tracked finger lifts, follow one of the others.
                    int upIndex = event.getActionIndex();
                    if (event.getPointerId(upIndex) == mActivePointerId) {
                        // Another pointer is still down during ACTION_POINTER_UP, so index 1
                        // exists when index 0 lifts; the last position is moved to that pointer to
                        // avoid a jump.
                        int newIndex = upIndex == 0 ? 1 : 0;
                        mActivePointerId = event.getPointerId(newIndex);
                        mLastX = event.getX(newIndex);
                        mLastY = event.getY(newIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int index = event.findPointerIndex(mActivePointerId);
                    if (index < 0) {
                        break;
                    }
                    float x = event.getX(index);
                    float y = event.getY(index);
                    // There is no panning during a pinch or at the fitted zoom, but the position
                    // is still updated so that panning resumes from the current finger without a
                    // jump.
                    if (!mScaleDetector.isInProgress() && mZoom > MIN_ZOOM) {
                        moveBy(x - mLastX, y - mLastY);
                    }
                    mLastX = x;
                    mLastY = y;
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.i(TAG, "" + e.getMessage());
        }
        // Always consumes the event, so the view keeps getting the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }
}
