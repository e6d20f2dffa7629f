/*
 * Shows one retailer's shop as a screen with four tabbed fragments (Order, Promotion, Thank You,
 * Suppliers), a search overlay over the shop's products, and a header with the shop's title,
 * address and profile image. onCreate reads the shop's details from the launching intent into
 * fields. setupViewPager passes those fields to the fragments as argument bundles. Two Retrofit
 * calls then run in the background: one loads the default search suggestions into
 * ShopSearchSuggestionAdapter, and the other loads the shop config that is pushed into the Order
 * fragment. Items added or removed from the search results are forwarded to RetailerSKUFragment
 * through SkuItemAddListener, so both paths change the same cart.
 */
package com.tt.tr.tapp.ui.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.ShopSearchSuggestionAdapter;
import com.tt.tr.tapp.adapters.ViewPagerAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.model.retailer.ShopSKUSearchSuggList;
import com.tt.tr.tapp.model.shopconfig.ShopConfig;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.fragments.RetailerPromotionFragment;
import com.tt.tr.tapp.ui.fragments.RetailerRatingFragment;
import com.tt.tr.tapp.ui.fragments.RetailerSKUFragment;
import com.tt.tr.tapp.ui.fragments.RetailerSuppliersFragment;
import com.tt.tr.tapp.views.CircularImageView;
import com.tt.tr.tapp.views.CustomMaterialSearchView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This is the activity where the user comes into once a particular retailer is selected.
 * This class also have the interface for SKU add and SKU remove to and from the shopping cart.
 */
public class RetailerDetailActivity extends AppCompatActivity
        implements RetailerSKUFragment.OnSearchOpenListener {

    private static final String TAG = "RetailerDetailActivity";
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RetailerPromotionFragment retailerPromotionFragment;
    private RetailerSKUFragment retailerSKUFragment;
    private RetailerSuppliersFragment shopReceivedFromFarmFragment;
    private CircularImageView circularImageView;
    private RetailerRatingFragment retailerRatingFragment;
    /**
     * Each field defaults to an empty string, so an extra missing from the intent leaves "" rather
     * than null in the fragment bundles, the search hint and the API calls.
     */
    private String Title = "", shopID = "", SAddress = "", pdURl = "", shopRating = "", retOrgId = "";
    private String shopMsg = "";
    /**
     * Starts as an empty list and is replaced only when the intent carries "deliveryMode";
     * getShopConfigDetails treats an empty list as "not supplied" and asks the server instead.
     */
    private ArrayList<String> deliveryMode = new ArrayList<>();

    /**
     * Public, and assigned in setUpSearchSuggestion, so both stay null if that method fails before
     * reaching them.
     */
    public CustomMaterialSearchView materialSearchView;
    public SearchView searchView;
    private RecyclerView recyclerViewResults;
    /**
     * Owns the suggestion list and the doFilter flag; the query listener, the close button, back
     * handling and onSearchOpenInteraction all toggle that flag.
     */
    private ShopSearchSuggestionAdapter searchSuggestionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The work runs in two separate try blocks, so a failure while reading extras or loading
        // the image still lets the pager, tabs, search and config request be set up.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_retailer_detail);
            Toolbar toolbar = findViewById(R.id.toolbar_retailer_detail);
            circularImageView = findViewById(R.id.retailerProfileImage);
            setSupportActionBar(toolbar);
            Intent data = getIntent();
            try {
                // Every extra is read only when present, so an absent key keeps the field's
                // default instead of overwriting it with null.
                if (data.getStringExtra("shopTitle") != null) {
                    Title = data.getStringExtra("shopTitle");
                    getSupportActionBar().setTitle(Title);
                }
                if (data.getStringExtra("shopSAdd") != null) {
                    SAddress = data.getStringExtra("shopSAdd");
                    getSupportActionBar().setSubtitle(SAddress);
                }
                if (data.getStringExtra("shopImageUrl") != null) {
                    pdURl = data.getStringExtra("shopImageUrl");
                    // The logo drawable serves as both placeholder and error image, so a failed
                    // Glide load shows the same picture as a URL that is not recognised at all.
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_launcher_logo);
                    requestOptions.error(R.drawable.ic_launcher_logo);
                    if (pdURl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                        try {
                            StorageReference storageReference =
                                    FirebaseStorage.getInstance().getReferenceFromUrl(pdURl);
                            GlideApp.with(RetailerDetailActivity.this)
                                    .setDefaultRequestOptions(requestOptions)
                                    .load(storageReference)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(circularImageView);
                        } catch (Exception e) {
                            // getReferenceFromUrl can throw on a malformed bucket URL; in that
                            // case the logo is shown instead of an empty image view.
                            e.getMessage();
                            circularImageView.setImageResource(R.drawable.ic_launcher_logo);
                        }
                    } else if (pdURl.startsWith("http://") || pdURl.startsWith("https://")) {
                        GlideApp.with(RetailerDetailActivity.this)
                                .setDefaultRequestOptions(requestOptions)
                                .load(pdURl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(circularImageView);
                    } else {
                        circularImageView.setImageResource
                                (R.drawable.ic_launcher_logo);
                    }
                }
                if (data.getStringExtra("shopID") != null) {
                    shopID = data.getStringExtra("shopID");
                }
                if (data.getStringExtra("shopRating") != null) {
                    shopRating = data.getStringExtra("shopRating");
                }
                if (data.getStringExtra("retOrgId") != null) {
                    retOrgId = data.getStringExtra("retOrgId");
                }
                if (data.getStringArrayListExtra("deliveryMode") != null) {
                    deliveryMode = data.getStringArrayListExtra("deliveryMode");
                }
                if (data.getStringExtra("shopMsg") != null) {
                    shopMsg = data.getStringExtra("shopMsg");
                }
                // Enables the toolbar's up arrow, which onOptionsItemSelected handles as
                // android.R.id.home.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            viewPager = findViewById(R.id.viewpager_retailer_detail);
            // With four tabs, a limit of 4 keeps every fragment alive, so retailerSKUFragment
            // stays attached while search callbacks and the config response call into it.
            viewPager.setOffscreenPageLimit(4);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Closes the soft keyboard whenever another tab is selected, so typing started
                    // on one tab does not leave the keyboard covering the next.
                    View view = RetailerDetailActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // The order matters: the adapter must exist before setupWithViewPager so the tabs can
            // read the page titles. setUpSearchSuggestion needs Title and shopID from the intent.
            // getShopConfigDetails must come after setupViewPager so retailerSKUFragment is
            // non-null when its response arrives.
            setupViewPager(viewPager);
            tabLayout = findViewById(R.id.tabs_retailer);
            tabLayout.setupWithViewPager(viewPager);
            setUpSearchSuggestion();
            getShopConfigDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method used to catch intent from the search suggestion or query provided by the user.
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Only ACTION_SEARCH intents are handled. The query is copied into the search view with
        // submit set to false, so onQueryTextSubmit does not run.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchView.setQuery(query, false);
        }
    }

    /**
     * Method used to set the pager adapter for the fragments.
     *
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            // This bundle is shared by the Order, Promotion and Suppliers tabs. The Rating tab gets
            // its own bundle with image URL and rating, but no shopMsg or deliveryMode.
            Bundle bundle = new Bundle();
            // The fragments read these keys, so renaming any key here also means changing the
            // matching getString call in the fragment.
            bundle.putString("shopId", shopID);
            bundle.putString("shopName", Title);
            bundle.putString("retOrgId", retOrgId);
            bundle.putString("shopMsg", shopMsg);
            bundle.putStringArrayList("deliveryMode", deliveryMode);
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            retailerPromotionFragment = new RetailerPromotionFragment();
            retailerPromotionFragment.setArguments(bundle);
            retailerSKUFragment = new RetailerSKUFragment();
            retailerSKUFragment.setArguments(bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putString("shopId", shopID);
            bundle1.putString("shopName", Title);
            bundle1.putString("shopDpUrl", pdURl);
            bundle1.putString("shopRating", shopRating);
            bundle1.putString("retOrgId", retOrgId);
            retailerRatingFragment = new RetailerRatingFragment();
            retailerRatingFragment.setArguments(bundle1);
            shopReceivedFromFarmFragment = new RetailerSuppliersFragment();
            shopReceivedFromFarmFragment.setArguments(bundle);
            // Insertion order fixes the tab positions: Order is page 0, Promotion 1, Thank You 2,
            // Suppliers 3. The titles given here are the labels TabLayout shows.
            adapter.addFragment(retailerSKUFragment, "Order");
            adapter.addFragment(retailerPromotionFragment, "Promotion");
            adapter.addFragment(retailerRatingFragment, "Thank You");
            adapter.addFragment(shopReceivedFromFarmFragment, "Suppliers");

            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open search overlay and turns filtering back on for the next
            // search; only when the overlay is hidden does it finish the activity.
            if (materialSearchView.isShown()) {
                materialSearchView.hide();
                searchSuggestionAdapter.setDoFilter(true);
            } else {
                supportFinishAfterTransition();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Handler for the back arrow
     *
     * @param item
     * @return the result of the superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The up arrow finishes with the shared-element exit transition, the same as back
                // with no search open.
                case android.R.id.home: {
                    supportFinishAfterTransition();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass result is returned even after finishing, so the home item is not reported
        // as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSearchOpenInteraction() {
        try {
            // Called by RetailerSKUFragment through OnSearchOpenListener. It shows the overlay,
            // hides any earlier result message and turns filtering on. It then calls init on the
            // adapter so the list starts again from its initial state.
            materialSearchView.show();
            materialSearchView.hideResultMsg();
            searchSuggestionAdapter.setDoFilter(true);
            searchSuggestionAdapter.init();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Control all the UI for the shop search suggestions.
     */
    public void setUpSearchSuggestion() {
        try {
            materialSearchView = findViewById(R.id.customMaterialSearchView);
            searchView = materialSearchView.getSearchView();
            recyclerViewResults = materialSearchView.getSearchResults();
            recyclerViewResults.setHasFixedSize(false);
            recyclerViewResults.setItemAnimator(new DefaultItemAnimator());
            searchView.setQueryHint("Search products of " + Title);
            // The callbacks use retailerSKUFragment at the time an item is tapped, so adds and
            // removes from search results reach the same Order fragment that holds the cart.
            searchSuggestionAdapter = new ShopSearchSuggestionAdapter(this, materialSearchView, new SkuItemAddListener() {
                @Override
                public void onSkuAdded(ShopSKUItem shopSKUItem) {
                    retailerSKUFragment.addSKU(shopSKUItem);
                }

                @Override
                public void onSkuRemoved(ShopSKUItem shopSKUItem) {
                    retailerSKUFragment.removeSKU(shopSKUItem);
                }
            });
            // The adapter gets the shop and org IDs up front, because it submits queries for this
            // shop on its own.
            searchSuggestionAdapter.setShopRetOrgID(shopID, retOrgId);
            recyclerViewResults.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewResults.setAdapter(searchSuggestionAdapter);
            try {
                SearchManager searchManager =
                        (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                // Links the search view to this activity's searchable configuration, so search
                // intents come back with ACTION_SEARCH and are handled in onNewIntent.
                searchView.setSearchableInfo(
                        searchManager.getSearchableInfo(getComponentName()));
                // Only clears the voice button's background; if the view lookup fails, the catch
                // keeps the rest of the setup running.
                View v = searchView.findViewById(R.id.search_voice_btn);
                v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A submitted query turns filtering off before the adapter runs the search, so
                    // text changes that follow do not re-filter the local suggestion list over the
                    // submitted results.
                    searchSuggestionAdapter.setDoFilter(false);
                    searchSuggestionAdapter.onQuerySubmit(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters the local suggestions only while doFilter is true. For example,
                    // after a submit, typing does nothing until back, the close button or
                    // reopening search sets the flag again.
                    if (searchSuggestionAdapter.getDoFilter()) {
                        searchSuggestionAdapter.getFilter().filter(newText);
                    }
                    return true;
                }
            });
            AppCompatImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Filtering is turned on before the query is cleared, so the resulting
                    // onQueryTextChange("") filters with empty text instead of being ignored.
                    searchSuggestionAdapter.setDoFilter(true);
                    searchView.setQuery("", false);
                }
            });
            // The default suggestions are fetched once, when the search UI is built, and not again
            // each time the overlay opens.
            getDefaultShopSuggestionList();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Load the default shop suggestion list.
     */
    private void getDefaultShopSuggestionList() {
        try {
            // Each call builds its own Retrofit instance with the Gson converter and the client
            // returned by BasicAuthClient, against the shared base URL.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(RetailerDetailActivity.this))
                    .build();

            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);
            PreferManagerUser preferManagerUser =
                    new PreferManagerUser(this);
            // The user ID comes from stored user preferences and is sent with the shop and org
            // IDs, so the server can return suggestions for this user and shop.
            String userId = preferManagerUser.getKeyUserTrillId();
            String tenantId = "YOUR_API_TOKEN";
            Call<ShopSKUSearchSuggList> shopSearchSuggListCall =
                    trillTaleAPI.getShopSearchSuggList(shopID, retOrgId, userId, tenantId);
            // enqueue runs the request in the background; on Android, Retrofit delivers the
            // callbacks on the main thread, so they can update the adapter and show a Toast
            // directly.
            shopSearchSuggListCall.enqueue(new Callback<ShopSKUSearchSuggList>() {
                @Override
                public void onResponse(Call<ShopSKUSearchSuggList> call, Response<ShopSKUSearchSuggList> response) {
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new GsonBuilder()
                                    .setPrettyPrinting()
                                    .create();
                            // Logs the whole response body as pretty-printed JSON before it is
                            // used.
                            Log.i(TAG, gson.toJson(response.body()));
                            // Replaces the adapter's suggestion list with the server's list; any
                            // exception thrown while reading the body is caught and printed.
                            searchSuggestionAdapter.setSuggestionList(response.body().searchSuggestions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-2xx response is only logged; the suggestion list stays as it was,
                        // and the user sees nothing.
                        try {
                            Log.i(TAG, "Unable to get the response.");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShopSKUSearchSuggList> call, Throwable t) {
                    try {
                        // Prefixing "" turns a null exception message into the text "null", so
                        // Log.i always gets a non-null string.
                        Log.i(TAG, "" + t.getMessage());
                        // A network failure is shown to the user as a short Toast, unlike an
                        // unsuccessful response, which is only logged.
                        Toast.makeText(
                                RetailerDetailActivity.this,
                                "Failed to connect it !",
                                Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interface to control the SKU addition and removal to the shopping cart.
     */
    public interface SkuItemAddListener {
        /**
         * Performs the addition of the SKU to the shopping cart.
         *
         * @param item
         */
        void onSkuAdded(ShopSKUItem item);

        /**
         * Performs the removal of the SKU from the shopping cart.
         *
         * @param item
         */
        void onSkuRemoved(ShopSKUItem item);
    }

    /**
     * Fetches the shop's config and uses it to fill in what the intent did not supply: the shop
     * message and delivery modes for the Order fragment. It also stores the shop's payment map in
     * user preferences under this shop and org.
     */
    private void getShopConfigDetails() {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(RetailerDetailActivity.this))
                    .build();
            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);
            PreferManagerUser preferManagerUser =
                    new PreferManagerUser(this);
            // Uses the same user ID and tenant string as the suggestion request, so both calls
            // identify the same user.
            String userId = preferManagerUser.getKeyUserTrillId();
            String tenantId = "YOUR_API_TOKEN";
            Call<ShopConfig> shopConfigCall =
                    trillTaleAPI.getShopConfigDetails(shopID, retOrgId, userId, tenantId);
            shopConfigCall.enqueue(new Callback<ShopConfig>() {
                @Override
                public void onResponse(Call<ShopConfig> call, Response<ShopConfig> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The whole update is skipped if the Order fragment was never created;
                            // in that case the payment map is not saved either.
                            if (retailerSKUFragment != null) {
                                // Values from the intent take precedence. The server's shopMsg is
                                // applied only when the intent gave none, and deliveryMode
                                // likewise only when the intent's list was empty.
                                if (shopMsg.isEmpty()) {
                                    retailerSKUFragment.updateShopMsg(response.body().shopMsg);
                                }
                                if (deliveryMode.isEmpty()) {
                                    retailerSKUFragment.updateDeliveryMode(response.body().deliveryMode);
                                }
                                // The payment map is saved on every successful response, even when
                                // the intent already supplied the message and delivery modes.
                                preferManagerUser.setKeyShopPaymentMap(shopID, retOrgId, response.body().shopPaymentMap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // As with suggestions, an unsuccessful config response is only logged,
                        // leaving the Order fragment with whatever its arguments held.
                        try {
                            Log.i(TAG, "Unable to get the response.");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShopConfig> call, Throwable t) {
                    try {
                        // Same failure handling as the suggestion call: log the message, then show
                        // the connection Toast.
                        Log.i(TAG, "" + t.getMessage());
                        Toast.makeText(
                                RetailerDetailActivity.this,
                                "Failed to connect it !",
                                Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }
}
