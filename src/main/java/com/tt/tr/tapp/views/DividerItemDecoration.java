/*
 * Reserves a strip below every row in getItemOffsets and paints the divider drawable into that
 * strip in onDraw, which runs before the rows themselves are drawn. The height is computed once in
 * the constructor and shared by both methods, so the offsets and the drawing always agree.
 */
package com.tt.tr.tapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a 1dp line under each row of a vertical RecyclerView, with the theme's list divider
 * (android:listDivider), or a light grey line when the theme has none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mDividerHeight;
    private final Rect mBounds = new Rect();

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        // Reads the theme attribute listDivider; the TypedArray is recycled in finally even if
        // reading the drawable throws.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            mDivider = a.getDrawable(0);
        } finally {
            a.recycle();
        }
        if (mDivider == null) {
            mDivider = new ColorDrawable(0x1F000000);
        }
        // One dp rounded to whole pixels and never below 1: density 0.75 gives 1 px and density
        // 3.0 gives 3 px. The drawable's own intrinsic height is ignored.
        mDividerHeight = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, context.getResources().getDisplayMetrics())));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Room for the line under the row.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        // save and restore keep the clip local to this decoration, so later drawing on the same
        // canvas is not clipped.
        canvas.save();
        int left;
        int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include the offset added in getItemOffsets, so their bottom is
            // the lower edge of the reserved strip and the line lands inside it. mBounds is reused
            // to avoid allocating a Rect per row on every frame.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Follows the row while it moves (item animations).
            int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            int top = bottom - mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }
}
