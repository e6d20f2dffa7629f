/*
 * Shows one shop's promotions in a scrolling list and fetches them from the server each time the
 * view is created. The shop id and retailer organisation id come from the arguments set by
 * newInstance and read in onCreate. onCreateView binds the views and gives the adapter the
 * fragment's promotion list. getRetailerPromoList then sends an asynchronous Retrofit request and
 * appends the result to that same list. When the list is still empty, the empty-label and
 * reload-button helpers show either a "no promotions" label or a reload prompt.
 */
package com.tt.tr.tapp.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.RetailerPromoAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.retailer.ShopPromoList;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetailerPromotionFragment extends Fragment {

    private static final String TAG = "RetailerPromotionFragment";
    private static final String SHOP_ID = "shopId";
    private static final String SHOP_NAME = "shopName";
    private static final String RET_ORG_ID = "retOrgId";

    /**
     * Read from the arguments in onCreate, so they stay null if the fragment was created without
     * newInstance; mShopID and mRetOrgId feed both the request and the adapter.
     */
    private String mShopID, mShopName, mRetOrgId;
    private SwipeRefreshLayout swipeRefreshRetailerPromo;
    private RecyclerView recyclerRetailerPromo;
    /**
     * Created with the fragment rather than with its view, so it outlives view re-creation; its
     * inner list is the one handed to the adapter and appended to by each successful response.
     */
    private ShopPromoList promoList = new ShopPromoList();
    private RetailerPromoAdapter promoAdapter;
    private ProgressBar shopPromoLoad;
    TextView shopPromoLabel, callResultShopPromo;
    Button reloadShopPromo;

    public RetailerPromotionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param shopId   id of the shop
     * @param shopName name of the shop
     * @param retOrgId retailer organisation id
     * @return A new instance of fragment RetailerPromotionFragment.
     */
    public static RetailerPromotionFragment newInstance(String shopId, String shopName, String retOrgId) {
        RetailerPromotionFragment fragment = new RetailerPromotionFragment();
        // Values go into the arguments bundle rather than fields because the framework keeps a
        // fragment's arguments and restores them when it re-creates the fragment through the empty
        // constructor.
        Bundle args = new Bundle();
        args.putString(SHOP_ID, shopId);
        args.putString(SHOP_NAME, shopName);
        args.putString(RET_ORG_ID, retOrgId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getArguments() is null when the fragment was not built by newInstance; the fields
            // then stay null and are sent as such in the request.
            if (getArguments() != null) {
                mShopID = getArguments().getString(SHOP_ID);
                mShopName = getArguments().getString(SHOP_NAME);
                mRetOrgId = getArguments().getString(RET_ORG_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_retailer_promotion, container, false);
        try {

            swipeRefreshRetailerPromo = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_retailer_promo);
            shopPromoLoad = (ProgressBar) view.findViewById(R.id.shop_promo_load);
            shopPromoLabel = (TextView) view.findViewById(R.id.shopPromoLabel);
            callResultShopPromo = (TextView) view.findViewById(R.id.callResultShopPromo);
            reloadShopPromo = (Button) view.findViewById(R.id.reloadShopPromo);
            reloadShopPromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reload message and button are hidden before the new request so that they
                    // come back only if this attempt also fails while the list is still empty.
                    showhideTextReload(View.GONE);
                    getRetailerPromoList();
                }
            });
            recyclerRetailerPromo = (RecyclerView) view.findViewById(R.id.retailer_promo_recycler);
            recyclerRetailerPromo.setHasFixedSize(true);
            recyclerRetailerPromo.setItemAnimator(new DefaultItemAnimator());

            // The adapter receives the same list object that onResponse later appends to, which is
            // why onResponse only needs notifyDataSetChanged to redraw it.
            promoAdapter = new RetailerPromoAdapter(getActivity(), promoList.shopPromoList, mShopID, mRetOrgId);
            recyclerRetailerPromo.setAdapter(promoAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerRetailerPromo.setLayoutManager(linearLayoutManager);
            swipeRefreshRetailerPromo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                    // Pulling to refresh only turns the indicator off again; this listener starts
                    // no request and leaves the list as it is.
                    swipeRefreshRetailerPromo.setRefreshing(false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Runs here rather than in onCreate because the request shows and hides views that are
            // only bound in onCreateView. A re-created view starts from an empty list.
            promoList.shopPromoList.clear();
            getRetailerPromoList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRetailerPromoList() {
        try {
            // The empty label is hidden and the spinner shown before the asynchronous call, so
            // neither is stale while the request is in flight.
            showhideLabel(View.GONE);
            showPromoLoad();
            // A new Retrofit instance is built on every call, with the HTTP client that
            // BasicAuthClient supplies for this activity.
            Retrofit fit = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();
            TrillTaleAPI api = fit.create(TrillTaleAPI.class);
            PreferManagerUser manager = new PreferManagerUser(getActivity());
            String mTrillId = manager.getKeyUserTrillId();
            Call<ShopPromoList> callGet = api.getRetailerPromoListItems(mShopID, mRetOrgId, mTrillId, "YOUR_API_KEY");
            callGet.enqueue(new Callback<ShopPromoList>() {
                @Override
                public void onResponse(Call<ShopPromoList> call, Response<ShopPromoList> response) {
                    // The spinner is hidden before the success check, so it goes away for both
                    // successful and error responses; onFailure hides it separately.
                    hidePromoLoad();
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Log.i(TAG, "" + gson.toJson(response.body()));
                            // Adds rather than replaces: onViewCreated clears the list first, and
                            // the reload button is only ever made visible while the list is empty.
                            // Any exception here, including one from a missing body, is printed
                            // and leaves the list as it was.
                            promoList.shopPromoList.addAll(response.body().shopPromoList);
                            promoAdapter.notifyDataSetChanged();
                            // The label shows only when nothing is displayed at all. For example,
                            // an empty server list added to an empty list gives size 0, so the
                            // label appears.
                            if (promoList.shopPromoList.size() < 1)
                                showhideLabel(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // An error response while items are already shown keeps them on screen
                            // and does not offer a reload.
                            if (promoList.shopPromoList.size() == 0)
                                showhideTextReload(View.VISIBLE);
                            Log.i(TAG, "Unable to get the response.");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShopPromoList> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        hidePromoLoad();
                        if (promoList.shopPromoList.size() == 0)
                            showhideTextReload(View.VISIBLE);
                        // The toast appears only when the connection fails, not when the server
                        // returns an HTTP error status.
                        Toast.makeText(getActivity(), "Failed to connect it !", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showPromoLoad() {
        shopPromoLoad.setVisibility(View.VISIBLE);
    }

    void hidePromoLoad() {
        shopPromoLoad.setVisibility(View.GONE);
    }

    private void showhideTextReload(int visibility) {
        callResultShopPromo.setVisibility(visibility);
        reloadShopPromo.setVisibility(visibility);
    }

    private void showhideLabel(int visibility) {
        shopPromoLabel.setVisibility(visibility);
    }
}
