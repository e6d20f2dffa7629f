/*
 * Shows one farm's details in a tabbed pager, using the farm title and ID passed in the launch
 * intent. onCreate reads the extras, starts an asynchronous fetch of the farm's details, then
 * builds three tabs (album, products, deliveries) that all receive the farm ID and name. When the
 * fetch succeeds, the response fills the toolbar subtitle and appends a fourth rating tab to the
 * same adapter. The floating button is shown only on the products tab, where a tap asks the
 * products fragment to open its retailer dialog.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.ViewPagerAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.model.farm.FarmDetails;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.fragments.FarmAlbumFragment;
import com.tt.tr.tapp.ui.fragments.FarmDeliveredToShopFragment;
import com.tt.tr.tapp.ui.fragments.FarmItemsListFragment;
import com.tt.tr.tapp.ui.fragments.FarmRatingFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FarmDetailActivity extends AppCompatActivity {

    private static final String TAG = FarmDetailActivity.class.getSimpleName();

    private FloatingActionButton floatingFarmButton;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * These defaults stay in place when the intent lacks an extra, so the bundles and the request
     * below always receive a non-null string.
     */
    private String Title = "", FarmID = "", farmDpUrl = "", farmRating = "", farmShortAdd = "";

    private FarmAlbumFragment farmAlbumFragment;
    private FarmDeliveredToShopFragment farmDeliveredToShopFragment;
    private FarmItemsListFragment farmItemsListFragment;
    private FarmRatingFragment farmRatingFragment;

    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_farm_detail);
        floatingFarmButton = (FloatingActionButton) findViewById(R.id.floatingFarmButton);
        // Starts hidden to match the first page's case in onPageSelected.
        floatingFarmButton.setVisibility(View.INVISIBLE);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // The title is only replaced, and the action bar title only set, when the extra is
        // present.
        if (intent.getStringExtra("farmTitle") != null) {
            Title = intent.getStringExtra("farmTitle");
            getSupportActionBar().setTitle(Title);
        }

        if (intent.getStringExtra("farmID") != null) {
            FarmID = intent.getStringExtra("farmID");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The response callback uses adapter, which setupViewPager creates further down; Retrofit
        // delivers callbacks on the Android main thread, so the callback runs only after onCreate
        // has returned and adapter exists.
        getFarmDetails();

        viewPager = (ViewPager) findViewById(R.id.viewpager_farm_detail);
        // A limit of 4 keeps all pages alive, including the rating page added later, so switching
        // tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the order pages are added: 0 album, 1 products, 2 delivered-to,
                // 3 the rating page appended after a successful fetch.
                switch (position) {
                    case 0:
                        floatingFarmButton.hide();
                        break;
                    case 1:
                        floatingFarmButton.show();
                        // A new listener is set each time the products page is selected, replacing
                        // the previous one.
                        floatingFarmButton.setOnClickListener(new View.OnClickListener() {
                            /**
                             * Called when a view has been clicked.
                             *
                             * @param v The view that was clicked.
                             */
                            @Override
                            public void onClick(View v) {
                                // Relies on farmItemsListFragment, which setupViewPager assigns
                                // before any page can be selected.
                                farmItemsListFragment.showRetailerDialogFrag();
                            }
                        });
                        break;
                    case 2:
                        floatingFarmButton.hide();
                        break;
                    case 3:
                        floatingFarmButton.hide();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs_farms);
        // Linked after the adapter is set, so the tabs take their titles from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * One Bundle holding the farm ID and name is shared by the three initial fragments; the rating
     * fragment gets its own bundle once the details arrive.
     */
    private void setupViewPager(ViewPager viewPager) {
        Bundle bundle = new Bundle();
        bundle.putString("farmID", FarmID);
        bundle.putString("farmName", Title);

        farmAlbumFragment = new FarmAlbumFragment();
        farmAlbumFragment.setArguments(bundle);

        farmDeliveredToShopFragment = new FarmDeliveredToShopFragment();
        farmDeliveredToShopFragment.setArguments(bundle);

        farmItemsListFragment = new FarmItemsListFragment();
        farmItemsListFragment.setArguments(bundle);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The add order fixes each tab's position, which the switch in onPageSelected depends on.
        adapter.addFragment(farmAlbumFragment, "Nature");
        adapter.addFragment(farmItemsListFragment, "Products");
        adapter.addFragment(farmDeliveredToShopFragment, "Delivered To");

        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a Retrofit client with no custom HTTP client and asks for the details of FarmID as
     * read in onCreate. A failed call is only logged, which leaves the screen with three tabs and
     * no subtitle.
     */
    public void getFarmDetails() {
        Retrofit farmRetrofit = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL).
                addConverterFactory(GsonConverterFactory.create()).build();
        TrillTaleAPI taleAPI = farmRetrofit.create(TrillTaleAPI.class);
        Call<FarmDetails> farmDetailsCall = taleAPI.getFarmDetails(FarmID);
        farmDetailsCall.enqueue(new Callback<FarmDetails>() {
            @Override
            public void onResponse(Call<FarmDetails> call, Response<FarmDetails> response) {
                // A non-2xx reply takes no branch, so no rating tab is added.
                if (response.isSuccessful()) {
                    Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));

                    farmShortAdd = response.body().shortAddress;
                    farmDpUrl = response.body().dpImageUrl;
                    farmRating = response.body().farmRating;

                    getSupportActionBar().setSubtitle(farmShortAdd);

                    // Unlike the shared bundle, this one also carries the picture URL and rating
                    // from the response for the rating fragment.
                    Bundle bundle = new Bundle();
                    bundle.putString("farmID", FarmID);
                    bundle.putString("farmName", Title);
                    bundle.putString("farmDpUrl", farmDpUrl);
                    bundle.putString("farmRating", farmRating);

                    farmRatingFragment = new FarmRatingFragment();
                    farmRatingFragment.setArguments(bundle);

                    // Appended as the fourth page (position 3); notifyDataSetChanged makes the
                    // pager, and the tabs linked to it, pick up the new page.
                    adapter.addFragment(farmRatingFragment, "Thank You");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<FarmDetails> call, Throwable t) {
                Log.i(TAG, "" + t.getMessage());
            }
        });
    }
}
