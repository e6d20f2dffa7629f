/*
 * Holds the overlay's child views, inflated from view_material_search and looked up once in the
 * constructor. show and hide switch the overlay's visibility together with keyboard focus. The
 * progress and message helpers switch only their own child, and none of them touches the results
 * or the query. The fields are set in the constructor and never replaced, so the views returned by
 * the getters stay valid for the overlay's lifetime.
 */
package com.tt.tr.tapp.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tt.tr.tapp.R;

/**
 * A full-screen search overlay: a white panel with a search field on top and, below it, the list
 * of results, a progress spinner and a "no results" message. It starts hidden; show() opens it
 * with the field focused and hide() closes it. The host wires the field's listeners and the
 * results' adapter through getSearchView() and getSearchResults().
 */
public class CustomMaterialSearchView extends FrameLayout {
    private static String TAG = CustomMaterialSearchView.class.getSimpleName();

    private SearchView mSearchView;
    private RecyclerView mSearchResults;
    private ProgressBar mProgressBar;
    private TextView mResultMsg;

    public CustomMaterialSearchView(Context context) {
        this(context, null);
    }

    public CustomMaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout; that is why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_material_search, this, true);
        mSearchView = findViewById(R.id.msv_search_view);
        mSearchResults = findViewById(R.id.msv_results);
        mProgressBar = findViewById(R.id.msv_progress);
        mResultMsg = findViewById(R.id.msv_result_msg);
        // Touches on the overlay must not reach the screen beneath it.
        setClickable(true);
        // Above raised siblings (toolbar, floating buttons), which would otherwise draw over it.
        ViewCompat.setElevation(this, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, context.getResources().getDisplayMetrics()));
        // Hidden from the start, so the host must call show() to reveal it.
        setVisibility(GONE);
    }

    /**
     * Opens the overlay with the search field focused and the keyboard up.
     */
    public void show() {
        try {
            setVisibility(VISIBLE);
            // Expands the field so it shows its text box rather than only the search icon.
            mSearchView.setIconified(false);
            if (mSearchView.requestFocus()) {
                // requestFocus passes focus to a descendant, so findFocus fetches the view that
                // actually took it. The keyboard is then opened for that view rather than for the
                // container.
                View focused = findFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && focused != null) {
                    inputMethodManager.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            Log.i(TAG, "Search opened");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the overlay and its keyboard. The typed query is kept.
     */
    public void hide() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The keyboard is hidden through the window token before focus and visibility
                // change, while the view is still attached and shown.
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            // clearFocus takes focus off the field but leaves its query text as it was.
            mSearchView.clearFocus();
            setVisibility(GONE);
            Log.i(TAG, "Search closed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    public RecyclerView getSearchResults() {
        return mSearchResults;
    }

    public void showProgress() {
        mProgressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(GONE);
    }

    /**
     * Shows the "no results" message over the empty list.
     */
    public void showResultMsg() {
        mResultMsg.setVisibility(VISIBLE);
    }

    public void hideResultMsg() {
        mResultMsg.setVisibility(GONE);
    }
}
