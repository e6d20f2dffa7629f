/*
 * onMeasure either defers to FrameLayout, or, when forceSquare has set the flag, measures a height
 * equal to the width. That height is then lowered by a fixed height in the layout params and by an
 * AT_MOST limit from the parent. The flag is the only state, and forceSquare requests a new layout
 * so a change takes effect.
 */
package com.tt.tr.tapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout that can be made square: after forceSquare(true) its height follows its width.
 * An exact height set in its layout params caps the square, so a container that a caller has
 * shortened (to leave room for a panel) stays shortened. With forceSquare(false) it measures as a
 * plain FrameLayout.
 */
public class WidthFitSquareLayout extends FrameLayout {

    private boolean mForceSquare = false;

    public WidthFitSquareLayout(Context context) {
        super(context);
    }

    public WidthFitSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthFitSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the square shape on or off and lays the view out again.
     */
    public void forceSquare(boolean forceSquare) {
        mForceSquare = forceSquare;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mForceSquare) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a fixed positive height caps the square: match_parent and wrap_content are
        // negative, and 0 is excluded. Example: a width of 1080 and a layout height of 800 give
        // 800.
        if (params != null && params.height > 0) {
            height = Math.min(height, params.height);
        }
        // An AT_MOST limit lowers it further, for example to 600 under a 600 px limit. The size of
        // an EXACTLY or UNSPECIFIED height spec is not consulted.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // Both specs are passed as EXACTLY, so FrameLayout takes these sizes as its own and
        // measures its children within them.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
