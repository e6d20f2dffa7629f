/*
 * Unlike the real Slide, it has no canGoForward or canGoBackward, so a slide never blocks paging.
 */
package com.heinrichreimersoftware.materialintro.slide;

import android.support.annotation.ColorRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for material-intro's Slide (the library is not served): one page of an IntroActivity,
 * its colours and the view it shows (this stand-in's pages are views, not fragments).
 */
public interface Slide {
    @ColorRes
    int getBackground();

    @ColorRes
    int getBackgroundDark();

    View createView(LayoutInflater inflater, ViewGroup container);
}
