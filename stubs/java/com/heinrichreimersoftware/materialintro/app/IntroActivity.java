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
 * replacement showing the added slides in a ViewPager, with a back button, a next button and a
 * call-to-action button that goes to the next slide ("Next") and, on the last one ("Done"),
 * finishes with RESULT_OK. Back on the first slide leaves with RESULT_CANCELED. The status bar
 * and the call-to-action button take the current slide's dark colour. Use the Theme.Intro theme.
 */
public class IntroActivity extends AppCompatActivity {
    /**
     * The call-to-action button's background takes the slide's dark colour.
     */
    public static final int BUTTON_CTA_TINT_MODE_BACKGROUND = 1;
    /**
     * The call-to-action button's text takes the slide's dark colour.
     */
    public static final int BUTTON_CTA_TINT_MODE_TEXT = 2;

    private static final int TEXT_LIGHT = 0xFFFFFFFF;
    private static final int TEXT_DARK = 0xDE000000;

    private final List<Slide> slides = new ArrayList<>();
    private final SlideAdapter adapter = new SlideAdapter();
    private ViewPager pager;
    private Button buttonBack;
    private Button buttonNext;
    private Button buttonCta;
    private boolean buttonBackVisible = true;
    private boolean buttonNextVisible = true;
    private boolean buttonCtaVisible = true;
    private int buttonCtaTintMode = BUTTON_CTA_TINT_MODE_BACKGROUND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_activity_intro);
        pager = findViewById(R.id.mi_pager);
        buttonBack = findViewById(R.id.mi_button_back);
        buttonNext = findViewById(R.id.mi_button_next);
        buttonCta = findViewById(R.id.mi_button_cta);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousSlide();
            }
        });
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextSlide();
            }
        });
        buttonCta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextSlide();
            }
        });
        updateButtons();
    }

    public boolean addSlide(Slide slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        updateButtons();
        return true;
    }

    public void setButtonBackVisible(boolean visible) {
        buttonBackVisible = visible;
        updateButtons();
    }

    public void setButtonNextVisible(boolean visible) {
        buttonNextVisible = visible;
        updateButtons();
    }

    public void setButtonCtaVisible(boolean visible) {
        buttonCtaVisible = visible;
        updateButtons();
    }

    /**
     * BUTTON_CTA_TINT_MODE_BACKGROUND or BUTTON_CTA_TINT_MODE_TEXT.
     */
    public void setButtonCtaTintMode(int tintMode) {
        if (tintMode != BUTTON_CTA_TINT_MODE_BACKGROUND && tintMode != BUTTON_CTA_TINT_MODE_TEXT) {
            throw new IllegalArgumentException("Unknown tint mode: " + tintMode);
        }
        buttonCtaTintMode = tintMode;
        updateButtons();
    }

    @Override
    public void onBackPressed() {
        if (pager != null && pager.getCurrentItem() > 0) {
            previousSlide();
        } else {
            super.onBackPressed();
        }
    }

    private void previousSlide() {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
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

    private void updateButtons() {
        if (pager == null) {
            return;
        }
        int position = pager.getCurrentItem();
        boolean last = position >= slides.size() - 1;
        buttonBack.setVisibility(buttonBackVisible && position > 0 ? View.VISIBLE : View.GONE);
        buttonNext.setVisibility(buttonNextVisible && !last ? View.VISIBLE : View.GONE);
        buttonCta.setVisibility(buttonCtaVisible ? View.VISIBLE : View.INVISIBLE);
        buttonCta.setText(last ? "Done" : "Next");
        if (slides.isEmpty()) {
            return;
        }
        Slide slide = slides.get(Math.min(position, slides.size() - 1));
        int background = ContextCompat.getColor(this, slide.getBackground());
        int backgroundDark = ContextCompat.getColor(this, slide.getBackgroundDark());
        int onBackground = isDark(background) ? TEXT_LIGHT : TEXT_DARK;
        buttonBack.setTextColor(onBackground);
        buttonNext.setTextColor(onBackground);
        int onDark = isDark(backgroundDark) ? TEXT_LIGHT : TEXT_DARK;
        if (buttonCtaTintMode == BUTTON_CTA_TINT_MODE_TEXT) {
            // The text takes the dark colour, on a plain button that keeps it readable and, when
            // that button would melt into the slide, on a shade of the slide instead.
            int buttonColor = onDark;
            if (isDark(onDark) == isDark(background)) {
                buttonColor = isDark(background) ? 0x33FFFFFF : 0x1F000000;
            }
            buttonCta.setTextColor(backgroundDark);
            ViewCompat.setBackgroundTintList(buttonCta, ColorStateList.valueOf(buttonColor));
        } else {
            buttonCta.setTextColor(onDark);
            ViewCompat.setBackgroundTintList(buttonCta, ColorStateList.valueOf(backgroundDark));
        }
        getWindow().setStatusBarColor(ColorUtils.setAlphaComponent(backgroundDark, 0xFF));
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
