/*
 * Shows the user's scratch-card rewards from the server as a two-column grid with summary totals,
 * and lets the user scratch any card not yet scratched. onCreate finds the views, binds the
 * adapter to the shared userScratchCards instance and starts getAllUserScratchCardList, whose
 * callback merges the server's cards into that instance and fills the totals. Tapping a card opens
 * a ScratcherFragment over the grid through itemClickListener. The fragment reports back through
 * onScratchCardInteraction, which marks the card as scratched, redraws that cell and tells the
 * server with postNotifyUserScratch. Small helpers toggle the progress bar, the empty-list label
 * and the error-plus-reload pair around each request.
 */
package com.tt.tr.tapp.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.ScratchCardListAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.scratch.GetSCList;
import com.tt.tr.tapp.model.scratch.ScratchCard;
import com.tt.tr.tapp.model.scratch.ScratchCardAck;
import com.tt.tr.tapp.model.scratch.UserScratchCards;
import com.tt.tr.tapp.model.scratch.UserScratchNotify;
import com.tt.tr.tapp.model.scratch.UserScratchPoints;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.fragments.ScratcherFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements OnCardScratchListener so the scratch fragment it opens can report a finished scratch
 * back here.
 */
public class MyRewardsActivity extends AppCompatActivity implements ScratcherFragment.OnCardScratchListener {
    private static final String TAG = MyRewardsActivity.class.getSimpleName();

    private ScratchCardListAdapter scratchCardListAdapter;
    private RecyclerView scratchListRecycler;
    private ProgressBar scratchListLoad;

    private AppCompatTextView totalRewards;
    private AppCompatTextView totalCoupon;
    private AppCompatTextView totalItemCashback;
    private AppCompatTextView totalOffers;

    private PreferManagerUser preferManagerUser;
    private PreferManagerOTP preferManagerOTP;
    /**
     * Created with the activity and handed to the adapter in onCreate; responses are merged into
     * this same instance in place, then the adapter is notified.
     */
    private UserScratchCards userScratchCards = new UserScratchCards();

    private AppCompatTextView scratchLabel;
    /**
     * Shown only together with reloadScratchList, and only when a load fails while no cards are
     * listed.
     */
    private AppCompatTextView callResultScratchList;
    private AppCompatButton reloadScratchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only logged, so the activity stays open with whatever
        // views were set up before the failure.
        try {
            setContentView(R.layout.activity_my_rewards);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(new StringBuilder().append("My Rewards"));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_primary);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            preferManagerUser = new PreferManagerUser(this);
            preferManagerOTP = new PreferManagerOTP(this);

            scratchListLoad = (ProgressBar) findViewById(R.id.scratchListLoad);
            scratchLabel = (AppCompatTextView) findViewById(R.id.scratchLabel);
            callResultScratchList = (AppCompatTextView) findViewById(R.id.callResultScratchList);
            reloadScratchList = (AppCompatButton) findViewById(R.id.reloadScratchList);
            reloadScratchList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Hides the error text and button before refetching, so they reappear only
                        // if the new request also fails with an empty list.
                        showhideTextReload(View.GONE);
                        getAllUserScratchCardList();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });

            scratchListRecycler = (RecyclerView) findViewById(R.id.scratchCardListRecycler);
            scratchListRecycler.setHasFixedSize(true);
            scratchListRecycler.setItemAnimator(new DefaultItemAnimator());

            // itemClickListener is a field initializer, so it is already set when onCreate runs.
            scratchCardListAdapter = new ScratchCardListAdapter(this, userScratchCards, itemClickListener);
            scratchListRecycler.setAdapter(scratchCardListAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            scratchListRecycler.setLayoutManager(layoutManager);


            totalRewards = (AppCompatTextView) findViewById(R.id.total_rewards);
            totalCoupon = (AppCompatTextView) findViewById(R.id.total_coupon);
            totalItemCashback = (AppCompatTextView) findViewById(R.id.total_item_cashback);
            totalOffers = (AppCompatTextView) findViewById(R.id.total_offers);

            // Runs last because its callbacks write to the totals views and the list views found
            // above.
            getAllUserScratchCardList();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.rewards_menu, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            if (id == android.R.id.home) {
                // Falls through to super after starting the finish, so the return value comes from
                // the superclass.
                supportFinishAfterTransition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new Retrofit client on each call and enqueues the request asynchronously. The
     * request body carries the user id, mobile number and stored location. Results are merged into
     * userScratchCards in onResponse; failures show the reload controls only when nothing is
     * listed yet.
     */
    public void getAllUserScratchCardList() {
        try {
            // The empty label is hidden and the spinner shown here; each callback hides the
            // spinner again.
            showhideLabel(View.GONE);
            showScratchCardListLoad();

            Retrofit client = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(MyRewardsActivity.this))
                    .build();
            TrillTaleAPI trillAPI = client.create(TrillTaleAPI.class);

            String userTrillID = preferManagerUser.getKeyUserTrillId();

            TrillLocation trillLocation = new TrillLocation();
            // Stored coordinates are strings; if either cannot be parsed, the outer catch skips
            // the request and no callback runs.
            trillLocation.lon = Double.parseDouble(preferManagerUser.getUserLocLong());
            trillLocation.lat = Double.parseDouble(preferManagerUser.getUserLocLat());
            GetSCList getSCList = new GetSCList();
            getSCList.trillId = userTrillID;
            getSCList.mobileNo = new PreferManagerOTP(this).getMobileNumber();
            getSCList.trillLocation = trillLocation;

            Call<UserScratchCards> postSCList = trillAPI.postSCListReq(
                    userTrillID, "CLIENT_KEY_PLACEHOLDER", getSCList);
            postSCList.enqueue(new Callback<UserScratchCards>() {
                @Override
                public void onResponse(Call<UserScratchCards> call, Response<UserScratchCards> response) {
                    // Hidden before checking the result, so the spinner goes away on both success
                    // and HTTP error.
                    hideScratchCardListLoad();
                    if (response.isSuccessful()) {
                        try {
                            userScratchCards.userScratchPoints = response.body().userScratchPoints;
                            // Appends rather than replaces: an empty list plus three cards from
                            // the server gives three. The reload button is offered only while the
                            // list is empty, so reloading does not stack a second copy.
                            userScratchCards.scratchCardList.addAll(response.body().scratchCardList);

                            scratchCardListAdapter.notifyDataSetChanged();
                            setUserScratchSummary(response.body().userScratchPoints);

                            // The "no cards" label is shown only after a successful reply that
                            // leaves the list empty, never after an error.
                            if (userScratchCards.scratchCardList.size() == 0) {
                                showhideLabel(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // On a non-2xx reply, cards already shown stay on screen and the
                            // reload option appears only if the list is empty.
                            if (userScratchCards.scratchCardList.size() == 0)
                                showhideTextReload(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<UserScratchCards> call, Throwable t) {
                    try {
                        Log.i(TAG, t.getMessage() + "");
                        hideScratchCardListLoad();

                        // Same empty-list rule as the HTTP error case; the toast below is shown
                        // either way.
                        if (userScratchCards.scratchCardList.size() == 0)
                            showhideTextReload(View.VISIBLE);

                        Toast.makeText(MyRewardsActivity.this, "Failed to reach the server !!", Toast.LENGTH_SHORT).show();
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
     * Each total falls back to "0" when its field is null or empty, so a totalCashbacks of ""
     * shows "Total Rewards : " plus the Rs string plus " 0". Only the rewards line gets a prefix
     * and currency; the other three show the bare value. A null argument throws inside the try,
     * and the views keep their old text.
     */
    private void setUserScratchSummary(UserScratchPoints userScratchPoints) {
        try {
            totalRewards.setText(new StringBuilder()
                    .append("Total Rewards : ")
                    .append(getString(R.string.Rs))
                    .append(" ")
                    .append(userScratchPoints.totalCashbacks != null && !userScratchPoints.totalCashbacks.isEmpty() ? userScratchPoints.totalCashbacks : "0"));

            totalCoupon.setText(new StringBuilder()
                    .append(userScratchPoints.totalCoupons != null && !userScratchPoints.totalCoupons.isEmpty() ? userScratchPoints.totalCoupons : "0"));

            totalItemCashback.setText(new StringBuilder()
                    .append(userScratchPoints.totalGoodies != null && !userScratchPoints.totalGoodies.isEmpty() ? userScratchPoints.totalGoodies : "0"));

            totalOffers.setText(new StringBuilder()
                    .append(userScratchPoints.totalOffers != null && !userScratchPoints.totalOffers.isEmpty() ? userScratchPoints.totalOffers : "0"));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Given to the adapter in onCreate; taps on cards already scratched return at once and open
     * nothing.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(ScratchCard scratchCard, int index, String label) {
            if (scratchCard.isScratched)
                return;

            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The label is upper-cased before it is passed to the fragment.
                ScratcherFragment scratcherFragment = ScratcherFragment.newInstance(scratchCard, index, label.toUpperCase());
                transaction.setCustomAnimations(R.anim.slide_up_filter, R.anim.slide_down_filter);
                // Replacing into the container and adding to the back stack lets Back pop the
                // scratch view and return to the grid.
                transaction.replace(R.id.scratchCardContainer, scratcherFragment, "fragment_scratch_card");
                transaction.addToBackStack("fragment_scratch_card");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Acts only when isScratched is true; false leaves the list and server untouched. The index is
     * used directly as a position in scratchCardList, so an out-of-range value throws and is
     * caught below. The card is marked and its cell redrawn before the server is told, so the grid
     * changes even if that request fails.
     */
    @Override
    public void onScratchCardInteraction(ScratchCard scratchCard, Boolean isScratched, int index) {
        try {
            if (isScratched) {
                scratchCard.isScratched = true;
                userScratchCards.scratchCardList.set(index, scratchCard);
                scratchCardListAdapter.notifyItemChanged(index);

                try {
                    postNotifyUserScratch(scratchCard, isScratched);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the card, the scratched flag and the mobile number. A reply is only logged, and a
     * network failure only shows a toast, so the local scratched state is never rolled back.
     */
    private void postNotifyUserScratch(ScratchCard scratchCard, Boolean isScratched) {
        try {
            Retrofit client = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(MyRewardsActivity.this))
                    .build();
            TrillTaleAPI trillAPI = client.create(TrillTaleAPI.class);

            String userTrillID = preferManagerUser.getKeyUserTrillId();

            UserScratchNotify userScratchNotify = new UserScratchNotify();
            userScratchNotify.isScratched = isScratched;
            userScratchNotify.scratchCard = scratchCard;
            userScratchNotify.mobileNo = preferManagerOTP.getMobileNumber();

            Call<ScratchCardAck> scratchCardAckCall = trillAPI.postUserScratchNotify(
                    userTrillID, "CLIENT_KEY_PLACEHOLDER", userScratchNotify);


            scratchCardAckCall.enqueue(new Callback<ScratchCardAck>() {
                @Override
                public void onResponse(Call<ScratchCardAck> call, Response<ScratchCardAck> response) {
                    if (response.isSuccessful()) {
                        try {
                            Log.i(TAG, "" + response.body().msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Log.i(TAG, "Failed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ScratchCardAck> call, Throwable t) {
                    try {
                        Log.i(TAG, t.getMessage() + "");
                        Toast.makeText(MyRewardsActivity.this, "Failed to" +
                                " reach the server !!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showScratchCardListLoad() {
        scratchListLoad.setVisibility(View.VISIBLE);
    }

    void hideScratchCardListLoad() {
        scratchListLoad.setVisibility(View.GONE);
    }

    /**
     * The error text and reload button always change visibility together.
     */
    private void showhideTextReload(int visibility) {
        callResultScratchList.setVisibility(visibility);
        reloadScratchList.setVisibility(visibility);
    }

    private void showhideLabel(int visibility) {
        scratchLabel.setVisibility(visibility);
    }

    // Nested Interface for Listening to card tap
    public interface OnItemClickListener {
        /**
         * index is passed to ScratcherFragment.newInstance, and onScratchCardInteraction treats
         * its index argument as a position in scratchCardList.
         */
        void onItemClick(ScratchCard scratchCard, int index, String label);
    }
}
