/*
 * Shows one farm's delivery entries, fetched from the server, in a vertical RecyclerView with item
 * decorations. newInstance puts the farm id and name into the argument bundle, and onCreate reads
 * them back. Each onCreateView builds the adapter over farmDelivery.farmDeliveryList, empties that
 * list and starts an asynchronous Retrofit request. The callback appends the returned entries to
 * that same list and calls notifyDataSetChanged. The farm name is only logged.
 */
package com.tt.tr.tapp.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.FarmDeliveryToAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.model.farm.FarmDeliveryList;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.views.DividerItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FarmDeliveredToShopFragment extends Fragment {

    private static final String TAG = FarmDeliveredToShopFragment.class.getSimpleName();
    private static final String ARG_FARMID = "farmID";
    private static final String ARG_FARMTITLE = "farmName";

    // View
    private RecyclerView recyclerViewDeliverTo;

    // Object
    private FarmDeliveryList farmDelivery = new FarmDeliveryList();
    /**
     * Set in onCreateView before the request starts, so the callback finds it non-null.
     */
    private FarmDeliveryToAdapter farmDeliveryToAdapter;
    private String mFarmID;
    private String mFarmTITLE;

    /**
     * The framework re-creates fragments through this empty public constructor, so the farm data
     * must come from the argument bundle.
     */
    public FarmDeliveredToShopFragment() {
    }

    public static FarmDeliveredToShopFragment newInstance(String farmId, String farmName) {
        FarmDeliveredToShopFragment farmDeliveredToShopFragment = new FarmDeliveredToShopFragment();

        Bundle args = new Bundle();
        args.putString(ARG_FARMID, farmId);
        args.putString(ARG_FARMTITLE, farmName);

        farmDeliveredToShopFragment.setArguments(args);
        return farmDeliveredToShopFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the fragment was built with the plain constructor; mFarmID then stays null and
        // is passed as null to the request.
        if (getArguments() != null) {
            mFarmID = getArguments().getString(ARG_FARMID);
            mFarmTITLE = getArguments().getString(ARG_FARMTITLE);
            Log.i(TAG, mFarmID + mFarmTITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_farm_delivery, container, false);

        recyclerViewDeliverTo = (RecyclerView) view.findViewById(R.id.farm_deliver_to_recycler);
        recyclerViewDeliverTo.setHasFixedSize(true);
        recyclerViewDeliverTo.setItemAnimator(new DefaultItemAnimator());
        recyclerViewDeliverTo.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        // The adapter gets the same list object the callback appends to, so notifyDataSetChanged
        // alone refreshes the rows.
        farmDeliveryToAdapter = new FarmDeliveryToAdapter(getActivity(), farmDelivery.farmDeliveryList, mFarmID);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewDeliverTo.setLayoutManager(layoutManager);
        recyclerViewDeliverTo.setAdapter(farmDeliveryToAdapter);

        // Fetched every time the view is created. The list lives in a field, so a view re-created
        // on the same instance starts from an empty list.
        farmDelivery.farmDeliveryList.clear();
        // Started only after the adapter and layout manager are set, so the callback can always
        // notify the adapter.
        getFarmDeliveryToRetailer();

        return view;
    }

    public void getFarmDeliveryToRetailer() {
        // A new Retrofit client is built on each call, and Gson turns the JSON body into a
        // FarmDeliveryList.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);
        Call<FarmDeliveryList> call = trillTaleAPI.getFarmDeliveryToList(mFarmID);
        // Retrofit on Android runs the request in the background and delivers both callbacks on
        // the main thread, where the adapter may be updated.
        call.enqueue(new Callback<FarmDeliveryList>() {
            @Override
            public void onResponse(Call<FarmDeliveryList> call, Response<FarmDeliveryList> response) {
                // Only 2xx responses are used. A 404, for example, is dropped here without any log
                // line, and the list stays empty.
                if (response.isSuccessful()) {
                    Log.i(TAG, "" + new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                    // Appends to the list; the clear in onCreateView keeps a second view creation
                    // from doubling the rows.
                    farmDelivery.farmDeliveryList.addAll(response.body().farmDeliveryList);
                    farmDeliveryToAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<FarmDeliveryList> call, Throwable t) {
                // Network and conversion failures are only logged, and the list keeps whatever it
                // held.
                Log.i(TAG, "" + t.getMessage());
            }
        });
    }

}
