/*
 * Runs the logged-in home screen. onCreate sets up the toolbar and the search view with its
 * suggestion list, asks for location permission before placing FarmFragment in fragment_container,
 * and loads the user's short profile into preferences. The menu swaps screens into that container
 * on the back stack or starts other activities. Fragment callbacks reach the home FarmFragment
 * through its tag. The search view is used by the menu, Back and the search callbacks, so it is
 * set up first.
 */
package com.tt.tr.tapp.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.SearchSuggestionAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.farm.FarmFilterListItem;
import com.tt.tr.tapp.model.search.SearchDefaultList;
import com.tt.tr.tapp.model.search.SearchItem;
import com.tt.tr.tapp.model.user.TrillUserProfile;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.fragments.FarmFragment;
import com.tt.tr.tapp.ui.fragments.FilterFarmFragment;
import com.tt.tr.tapp.ui.fragments.MyOrderFragment;
import com.tt.tr.tapp.ui.fragments.MySubscriptionsFragment;
import com.tt.tr.tapp.ui.fragments.SearchTabItem;
import com.tt.tr.tapp.ui.fragments.SubscriptionUpdateFragment;
import com.tt.tr.tapp.ui.fragments.TabbedSearchFragment;
import com.tt.tr.tapp.views.CustomMaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Home screen after login. Its home container holds FarmFragment (tag "ogro") or a screen of
 * the menu, and fragment_container_other holds the screens opened over them: the farm filter, the
 * tabbed search and a subscription's details and editor.
 */
public class MainActivity extends AppCompatActivity implements FilterFarmFragment.OnUserFilterFarmListener,
        TabbedSearchFragment.OnSearchFragmentInteractionListener, TabbedSearchFragment.OnSearchCallListener,
        SearchTabItem.OnTabFragmentInteractionListener, SubscriptionUpdateFragment.OnReloadListener {
    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * The tag under which FarmFragment is added; home() and the permission callback find it by
     * this tag.
     */
    private static final String TAG_HOME = "ogro";
    private static final int LOCATION_REQUEST_CODE = 100;
    /**
     * Both must be granted for hasLocationPermissions to report true.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Set in setUpSearchSuggestion; the menu, Back and onSearchCallInteraction all open or close
     * it.
     */
    public CustomMaterialSearchView materialSearchView;
    private SearchSuggestionAdapter searchSuggestionAdapter;
    /**
     * The list passed to the adapter at setup; getDefaultSearchList adds the server's suggestions
     * to it.
     */
    private List<SearchItem> searchItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A failure here is printed rather than ending onCreate.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setUpSearchSuggestion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On recreation the fragment manager restores its fragments, so the home screen is added
        // only on a first start.
        if (savedInstanceState == null) {
            // The map reads the location permissions once it is ready, so the home screen is
            // added only after they are answered.
            if (hasLocationPermissions()) {
                addHome();
            } else {
                ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
            }
        }
        // Runs on every creation, recreation included, and refreshes the stored profile.
        getShortUserProfile();
    }

    private boolean hasLocationPermissions() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses replace without the back stack, so whatever the container holds is swapped for the home
     * screen, and Back from it leaves the activity.
     */
    private void addHome() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new FarmFragment(), TAG_HOME)
                .commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The home screen is added whatever the answer, so it appears even when permission is
        // denied; the tag check stops a second copy when the home screen already exists, for
        // example after a recreation.
        if (requestCode == LOCATION_REQUEST_CODE && getSupportFragmentManager().findFragmentByTag(TAG_HOME) == null) {
            addHome();
        }
    }

    /**
     * Shows a screen of the menu in the home container; Back returns to the home screen.
     */
    private void showInHome(Fragment fragment) {
        // Each call adds one back stack entry, so several menu picks in a row are undone one Back
        // at a time, ending at FarmFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other item is left to the superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                materialSearchView.show();
                return true;
            case R.id.action_my_orders:
                showInHome(new MyOrderFragment());
                return true;
            case R.id.action_my_subscriptions:
                showInHome(new MySubscriptionsFragment());
                return true;
            case R.id.action_notifications:
                startActivity(new Intent(this, NotificationActivity.class));
                return true;
            case R.id.action_my_coupons:
                startActivity(new Intent(this, MyCouponActivity.class));
                return true;
            case R.id.action_profile:
                startActivity(new Intent(this, UserProfileActivity.class));
                return true;
            case R.id.action_contact:
                startActivity(new Intent(this, ExtraActivity.class));
                return true;
            case R.id.action_intro:
                startActivity(new Intent(this, FeaturesPromotion.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open search view takes Back first, so fragments are popped only once it is closed.
        if (materialSearchView.isShown()) {
            materialSearchView.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The search view lists the default suggestions and filters them as the user types.
     */
    private void setUpSearchSuggestion() {
        materialSearchView = findViewById(R.id.customMaterialSearchView);
        RecyclerView recyclerViewResults = materialSearchView.getSearchResults();
        // The adapter is attached over the still empty list, so suggestions appear when
        // getDefaultSearchList notifies it.
        recyclerViewResults.setItemAnimator(new DefaultItemAnimator());
        recyclerViewResults.setLayoutManager(new LinearLayoutManager(this));
        searchSuggestionAdapter = new SearchSuggestionAdapter(this, searchItems);
        recyclerViewResults.setAdapter(searchSuggestionAdapter);
        materialSearchView.getSearchView().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submitted query to SearchView's default handling;
                // suggestions change only as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change of text refilters the suggestions, asynchronously through the
                // adapter's Filter.
                searchSuggestionAdapter.getFilter().filter(newText);
                return true;
            }
        });
        // Runs last because its callbacks use materialSearchView's progress and
        // searchSuggestionAdapter, both set above.
        getDefaultSearchList();
    }

    /**
     * Builds a fresh Retrofit service on every call, using the base URL, Gson and
     * BasicAuthClient's HTTP client.
     */
    private TrillTaleAPI trillTaleAPI() {
        return new Retrofit.Builder()
                .baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new BasicAuthClient().getClient(this))
                .build().create(TrillTaleAPI.class);
    }

    private void getDefaultSearchList() {
        try {
            // The progress stays shown until either callback hides it, on success and on failure
            // alike.
            materialSearchView.showProgress();
            Call<SearchDefaultList> call = trillTaleAPI().getDefaultSearchList(new PreferManagerUser(this).getKeyUserTrillId());
            call.enqueue(new Callback<SearchDefaultList>() {
                @Override
                public void onResponse(Call<SearchDefaultList> call, Response<SearchDefaultList> response) {
                    materialSearchView.hideProgress();
                    if (response.isSuccessful()) {
                        // Appends rather than replaces; this runs once per setup, so the list
                        // starts empty.
                        searchItems.addAll(response.body().searchDefaultItemList);
                        searchSuggestionAdapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG, "Unable to get the suggestions: " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<SearchDefaultList> call, Throwable t) {
                    materialSearchView.hideProgress();
                    Log.i(TAG, "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the name, the verification status and the refer code that the other screens read.
     */
    private void getShortUserProfile() {
        try {
            final PreferManagerUser preferManagerUser = new PreferManagerUser(this);
            // The request carries the stored trillId; the answer only updates preferences, nothing
            // on this screen.
            Call<TrillUserProfile> call = trillTaleAPI().getShortUserProfile(preferManagerUser.getKeyUserTrillId(), "APP_KEY_PLACEHOLDER");
            call.enqueue(new Callback<TrillUserProfile>() {
                @Override
                public void onResponse(Call<TrillUserProfile> call, Response<TrillUserProfile> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The name is stored through PreferManagerOTP, and the verification
                            // status and refer code through PreferManagerUser.
                            new PreferManagerOTP(MainActivity.this).setUserName(response.body().name);
                            preferManagerUser.setKeyUserVerfStatus(response.body().verfStatus);
                            preferManagerUser.setKeyUserReferCode(response.body().refCode);
                        } catch (Exception e) {
                            // Fields are written in order, so on a failure those already stored
                            // stay and the error is printed.
                            e.printStackTrace();
                        }
                    } else {
                        Log.i(TAG, "Unable to get the profile: " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<TrillUserProfile> call, Throwable t) {
                    Log.i(TAG, "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FarmFragment home() {
        return (FarmFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
    }

    @Override
    public void OnUserFilterFarm(ArrayList list) {
        // The listener hands over a raw list; it is cast unchecked to a FarmFilterListItem list
        // and passed to the home screen's filters.
        home().setUserFilters((ArrayList<FarmFilterListItem>) list);
    }

    @Override
    public void onSearchFragmentInteraction(Uri uri) {
    }

    @Override
    public void onSearchCallInteraction() {
        // The search fragment's request to search opens the same search view that the toolbar
        // action opens.
        materialSearchView.show();
    }

    /**
     * An item picked in the tabbed search is searched for in the home list; the tab then closes
     * the search.
     */
    @Override
    public void onTabFragmentInteraction(SearchItem item) {
        home().setSearchItem(item);
    }

    /**
     * A saved subscription change reloads the subscription list below the editor.
     */
    @Override
    public void onReloadInteraction() {
        // Reads whatever fragment_container shows; only a MySubscriptionsFragment is reloaded, and
        // any other screen is left alone.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (shown instanceof MySubscriptionsFragment) {
            ((MySubscriptionsFragment) shown).reloadFragment();
        }
    }
}
