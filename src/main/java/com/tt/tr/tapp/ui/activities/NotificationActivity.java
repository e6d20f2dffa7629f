/*
 * Shows notifications in two tabs, "shop" and "trill", each a NotificationTabTypeFragment page in
 * a ViewPager that is linked to a TabLayout. Both the Back key and the toolbar's up button close
 * the activity.
 */
package com.tt.tr.tapp.ui.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.ViewPagerAdapter;
import com.tt.tr.tapp.ui.fragments.NotificationTabTypeFragment;

public class NotificationActivity extends AppCompatActivity {

    private static final String TAG = NotificationActivity.class.getSimpleName();

    private Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_notification);

            toolbar = (Toolbar) findViewById(R.id.toolbar_notification);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            viewPager = (ViewPager) findViewById(R.id.viewpager_notification);
            // A limit of 3 is more than the two pages, so both fragments stay alive when the user
            // switches tabs.
            viewPager.setOffscreenPageLimit(3);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs_notification);

            // Called after setupViewPager has set the adapter, so the tabs are built from the
            // pages it holds.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        try {
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            // Fallback labels, used when the string lookups below throw.
            String shopLabel = "Shop";
            String trillLabel = "Special Offers";
            try {
                shopLabel = getResources().getString(R.string.nts_shop_label);
                trillLabel = getResources().getString(R.string.nts_trill_label);
            } catch (Exception e) {
                e.getMessage();
            }

            // The order of adding sets the tab order: "shop" is at position 0 and "trill" at
            // position 1.
            adapter.addFragment(NotificationTabTypeFragment.newInstance("shop"), shopLabel);
            adapter.addFragment(NotificationTabTypeFragment.newInstance("trill"), trillLabel);
            viewPager.setAdapter(adapter);

            int currentPosition = viewPager.getCurrentItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once instead of using the default Back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            if (id == android.R.id.home) {
                // The up button also closes the activity; the return value still comes from super.
                supportFinishAfterTransition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
}
