/*
 * Clips whatever the ImageView draws to the largest circle that fits inside the padding.
 * updateCircle rebuilds a shared inverse-filled circle path whenever the size or padding changes.
 * onDraw draws the image into an offscreen layer, then fills that path with an erasing paint so
 * only the disc survives. The path must be built before drawing, and onSizeChanged does this for
 * the first frame that has a size.
 */
package com.tt.tr.tapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its picture inside a circle (profile pictures). The image is drawn as
 * usual and everything outside the largest circle that fits the view is cut away, so it works the
 * same with setImageResource, setImageURI, setImageDrawable and as a Glide target. Without a
 * scaleType in the layout the picture is centre-cropped to fill the circle.
 */
public class CircularImageView extends AppCompatImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Path outsidePath = new Path();
    private final Paint outsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A scaleType set in XML is kept. Centre-crop is forced only when the attribute is absent,
        // so the picture fills the circle instead of leaving empty edges.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        // Erases what lies outside the circle, with smooth edges.
        outsidePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Inverse fill makes the path cover everything outside the circle, which is exactly the
        // area the DST_OUT paint erases.
        outsidePath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCircle(w, h);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding can change without a size change, so relying on onSizeChanged alone would leave
        // a circle of the old size.
        updateCircle(getWidth(), getHeight());
    }

    private void updateCircle(int w, int h) {
        // setPadding can run from the superclass constructor, before the fields exist.
        if (outsidePath == null) {
            return;
        }
        outsidePath.reset();
        outsidePath.setFillType(Path.FillType.INVERSE_WINDING);
        // Example: a 100 x 80 view with 10 px padding on every side gives an 80 x 60 content box,
        // a radius of 30 and a centre at (50, 40). Padding larger than the view clamps the radius
        // to 0, and then the whole image is erased.
        float contentWidth = w - getPaddingLeft() - getPaddingRight();
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        float radius = Math.max(0f, Math.min(contentWidth, contentHeight) / 2f);
        outsidePath.addCircle(getPaddingLeft() + contentWidth / 2f,
                getPaddingTop() + contentHeight / 2f, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The image goes into its own layer, so cutting the corners leaves the background below
        // untouched.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // Filling the inverse path with DST_OUT clears the layer's pixels outside the circle.
        // Restoring the layer then composites only the disc onto the canvas.
        canvas.drawPath(outsidePath, outsidePaint);
        canvas.restoreToCount(saveCount);
    }
}
