/*
 * Shows an introduction of three SimpleSlide pages through the material-intro library's
 * IntroActivity, with the back and next buttons hidden so the call-to-action button is the only
 * button shown.
 */
package com.tt.tr.tapp.ui.activities;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;
import com.tt.tr.tapp.R;

public class FeaturesPromotion extends IntroActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonBackVisible(false);
        setButtonNextVisible(false);
        setButtonCtaVisible(true);

        // The call-to-action tint is applied to the button's text rather than its background.
        setButtonCtaTintMode(BUTTON_CTA_TINT_MODE_TEXT);

        // Slides appear in the order they are added; each gives a title, a description, an image,
        // a background colour and a darker companion colour for the library to use.
        addSlide(new SimpleSlide.Builder()
                .title("Title 1")
                .description("Description 1")
                .image(R.drawable.load_error)
                .background(R.color.cardview_light_background)
                .backgroundDark(R.color.cardview_dark_background)
                .build()
        );

        addSlide(new SimpleSlide.Builder()
                .title("Title 2")
                .description("Description 2")
                .image(R.drawable.load_error)
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .build()
        );

        addSlide(new SimpleSlide.Builder()
                .title("Title 3")
                .description("Description 3")
                .image(R.drawable.load_error)
                .background(R.color.mi_text_color_primary_light)
                .backgroundDark(R.color.mi_text_color_primary_dark)
                .build()
        );

    }
}
