/*
 * Pages are plain views in a ViewPager, with no page indicator, no back or next button and no
 * slide fragments, unlike the real IntroActivity. The real one also manages fullscreen and system
 * bar colours, which this stub leaves alone.
 */
package com.heinrichreimersoftware.materialintro.app;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.heinrichreimersoftware.materialintro.slide.Slide;
import com.tt.tr.tapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for material-intro's IntroActivity (the library is not served): a small working
 * replacement showing the added slides in a ViewPager with a call-to-action button that goes to
 * the next slide ("Next") and, on the last one ("Done"), finishes with RESULT_OK. It has no back
 * and next buttons, which the app hides. In the tint mode BUTTON_CTA_TINT_MODE_TEXT the button's
 * text takes the current slide's dark colour. Use the Theme.Intro theme.
 */
public class IntroActivity extends AppCompatActivity {
    /**
     * The call-to-action button's text takes the slide's dark colour.
     */
    public static final int BUTTON_CTA_TINT_MODE_TEXT = 2;

    private final List<Slide> slides = new ArrayList<>();
    private final SlideAdapter adapter = new SlideAdapter();
    private ViewPager pager;
    private Button buttonCta;
    private int buttonCtaTintMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_activity_intro);
        pager = findViewById(R.id.mi_pager);
        buttonCta = findViewById(R.id.mi_button_cta);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButton();
            }
        });
        buttonCta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextSlide();
            }
        });
    }

    public boolean addSlide(Slide slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        updateButton();
        return true;
    }

    /**
     * Does nothing here, since this activity has no back button; the real one shows or hides it.
     */
    public void setButtonBackVisible(boolean visible) {
    }

    /**
     * Does nothing here, since this activity has no next button; the real one shows or hides it.
     */
    public void setButtonNextVisible(boolean visible) {
    }

    public void setButtonCtaVisible(boolean visible) {
        buttonCta.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setButtonCtaTintMode(int tintMode) {
        buttonCtaTintMode = tintMode;
        updateButton();
    }

    /**
     * Goes to the next slide; after the last one the intro is done.
     */
    private void nextSlide() {
        if (pager.getCurrentItem() < slides.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void updateButton() {
        int position = pager.getCurrentItem();
        buttonCta.setText(position >= slides.size() - 1 ? "Done" : "Next");
        if (slides.isEmpty() || buttonCtaTintMode != BUTTON_CTA_TINT_MODE_TEXT) {
            return;
        }
        Slide slide = slides.get(Math.min(position, slides.size() - 1));
        int background = ContextCompat.getColor(this, slide.getBackground());
        int backgroundDark = ContextCompat.getColor(this, slide.getBackgroundDark());
        // The text takes the dark colour, on a plain button that keeps it readable and, when that
        // button would melt into the slide, on a shade of the slide instead.
        int buttonColor = isDark(backgroundDark) ? Color.WHITE : 0xDE000000;
        if (isDark(buttonColor) == isDark(background)) {
            buttonColor = isDark(background) ? 0x33FFFFFF : 0x1F000000;
        }
        buttonCta.setTextColor(backgroundDark);
        ViewCompat.setBackgroundTintList(buttonCta, ColorStateList.valueOf(buttonColor));
    }

    /**
     * Whether light text reads better on color (a see-through colour is taken over white, the
     * light theme's window).
     */
    private static boolean isDark(int color) {
        return ColorUtils.calculateLuminance(ColorUtils.compositeColors(color, Color.WHITE)) < 0.4;
    }

    /**
     * Shows each slide's view as a page.
     */
    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = slides.get(position).createView(getLayoutInflater(), container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
