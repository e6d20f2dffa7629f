/*
 * Finds a window token from the activity and asks the InputMethodManager to close the soft
 * keyboard for it; errors are printed and swallowed.
 */
package com.tt.tr.tapp.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class KeyBoardUtils {
    private static String TAG = KeyBoardUtils.class.getSimpleName();

    /**
     * Hides the soft keyboard of the given activity, whichever of its views holds the focus.
     */
    public static void hideKeyBoard(Activity activity) {
        try {
            // A null activity is a quiet no-op.
            if (activity == null) {
                return;
            }
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                // Nothing focused: the window's own token still closes a keyboard left open.
                view = activity.getWindow().getDecorView();
            }
            // getSystemService may return null, in which case nothing is hidden.
            if (inputMethodManager != null && view != null) {
                // Flag 0 hides the keyboard however it was opened, not only when it was opened
                // implicitly.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                Log.i(TAG, "Keyboard hidden");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
