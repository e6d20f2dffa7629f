/*
 * Turns density-independent sizes into pixels and sizes a grid from the screen width, all from
 * Android's DisplayMetrics. The two static helpers need only Resources or a Context, while
 * getDisplayMetrics is an instance method that fills a new metrics object on every call.
 */
package com.tt.tr.tapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen measurement helpers: dp to pixels, the number of grid columns that fit the screen and
 * the display's metrics.
 */
public class ViewUtils {
    // Width of one cell of a grid, in dp.
    private static final float GRID_COLUMN_WIDTH_DP = 90f;

    /**
     * @return the given dp value in pixels on the screen of these resources.
     */
    public static float convertDpToPixel(float dp, Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi, so the ratio is pixels per dp: 90 dp on a 480 dpi screen
        // gives 90 x 3 = 270 pixels.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * @return how many grid cells fit across the screen, at least 1.
     */
    public static int calculateNoOfColumns(Context context) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Screen width in dp, cut to whole cells: 1080 pixels at density 3 is 360 dp, and 360
            // / 90 gives 4 columns, while a screen under 90 dp wide still gets 1.
            float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
            return Math.max(1, (int) (dpWidth / GRID_COLUMN_WIDTH_DP));
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * @return the metrics of the whole display for an activity, else those of the resources.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            if (context instanceof Activity) {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            } else {
                displayMetrics.setTo(context.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayMetrics;
    }
}
