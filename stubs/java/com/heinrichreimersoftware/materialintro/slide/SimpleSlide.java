/*
 * Makes a plain view instead of the real library's fragment. Its builder takes only the title,
 * description, image and two colours, lacking the real builder's layout, permission and
 * call-to-action options.
 */
package com.heinrichreimersoftware.materialintro.slide;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tt.tr.tapp.R;

/**
 * Stand-in for material-intro's SimpleSlide (the library is not served): an image, a title and a
 * description over the slide's background colour, the text dark on light backgrounds and light
 * on dark ones. Made with SimpleSlide.Builder.
 */
public class SimpleSlide implements Slide {
    private final CharSequence title;
    private final CharSequence description;
    private final int imageRes;
    private final int background;
    private final int backgroundDark;

    private SimpleSlide(Builder builder) {
        title = builder.title;
        description = builder.description;
        imageRes = builder.imageRes;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
    }

    @Override
    public int getBackground() {
        return background;
    }

    @Override
    public int getBackgroundDark() {
        return backgroundDark;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        View view = inflater.inflate(R.layout.mi_fragment_simple_slide, container, false);
        int backgroundColor = ContextCompat.getColor(context, background);
        view.setBackgroundColor(backgroundColor);
        int textColor = ContextCompat.getColor(context, isDark(backgroundColor)
                ? R.color.mi_text_color_primary_dark : R.color.mi_text_color_primary_light);

        ((ImageView) view.findViewById(R.id.mi_image)).setImageResource(imageRes);
        TextView titleView = view.findViewById(R.id.mi_title);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        TextView descriptionView = view.findViewById(R.id.mi_description);
        descriptionView.setText(description);
        descriptionView.setTextColor(textColor);
        return view;
    }

    /**
     * Whether light text reads better on color (a see-through colour is taken over white, the
     * light theme's window).
     */
    private static boolean isDark(int color) {
        return ColorUtils.calculateLuminance(ColorUtils.compositeColors(color, Color.WHITE)) < 0.4;
    }

    /**
     * Builds a SimpleSlide.
     */
    public static class Builder {
        private CharSequence title;
        private CharSequence description;
        private int imageRes;
        private int background;
        private int backgroundDark;

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder description(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder image(@DrawableRes int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder background(@ColorRes int background) {
            this.background = background;
            return this;
        }

        /**
         * The darker shade (the call-to-action tint).
         */
        public Builder backgroundDark(@ColorRes int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
