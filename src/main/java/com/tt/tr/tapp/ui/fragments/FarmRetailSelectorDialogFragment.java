/*
 * Dialog listing the retail shops the user can pre-order from for one farm. The farm id arrives as
 * an argument, and onViewCreated sets up the list with an adapter bound to a shared ShopList. It
 * then sends the user id and stored location to fetch the shops. The response appends into that
 * same ShopList and notifies the adapter, so the list fills in once the request completes.
 */
package com.tt.tr.tapp.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.FarmRetailSelectorAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.common.TrillIdLocation;
import com.tt.tr.tapp.model.retailer.ShopList;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.views.DividerItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FarmRetailSelectorDialogFragment extends DialogFragment {

    private static final String TAG = "FarmRetailSelectorDialogFragment";

    // the fragment initialization parameters
    private static final String ARG_FarmId = "farmId";

    /**
     * Read from the arguments in onCreate, which runs before onViewCreated, so it is set by the
     * time the shop request is built.
     */
    private String farmId;

    private RecyclerView farmRetailSelectRecycleview;

    private FarmRetailSelectorAdapter farmRetailSelectorAdapter;

    /**
     * Created eagerly and given to the adapter; the response appends to its inner shopList in
     * place, so the adapter sees new entries after notifyDataSetChanged.
     */
    private ShopList shopList= new ShopList();

    public FarmRetailSelectorDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment FarmRetailSelectorDialogFragment.
     */
    public static FarmRetailSelectorDialogFragment newInstance(String farmId) {
        FarmRetailSelectorDialogFragment fragment = new FarmRetailSelectorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FarmId, farmId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            farmId = getArguments().getString(ARG_FarmId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_farm_retail_selector_dialog, container, false);
        // Only inflates; child views are looked up in onViewCreated, which runs once this returned
        // view is in place.
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        farmRetailSelectRecycleview= (RecyclerView) view.findViewById(R.id.farm_retail_selector_recycler_view);
        // The adapter gets the whole ShopList object rather than a copy of its entries, which is
        // why appending later is enough.
        farmRetailSelectorAdapter= new FarmRetailSelectorAdapter(getActivity(), shopList);

        farmRetailSelectRecycleview.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        farmRetailSelectRecycleview.setLayoutManager(linearLayoutManager);

        farmRetailSelectRecycleview.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        farmRetailSelectRecycleview.setAdapter(farmRetailSelectorAdapter);

        // The fetch starts after the adapter is set, so the callback's notify has an adapter to
        // reach; it runs each time the view is created, and each run appends its results.
        getFarmRetailSelector();
    }


    public void getFarmRetailSelector(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

        PreferManagerUser preferManagerUser = new PreferManagerUser(getActivity());
        // Coordinates are parsed from the stored strings; a null or non-numeric value throws here,
        // before any request is made.
        TrillIdLocation trillIdLocation = new TrillIdLocation(preferManagerUser.getKeyUserTrillId(),
                Double.parseDouble(preferManagerUser.getUserLocLat()),
                Double.parseDouble(preferManagerUser.getUserLocLong()));

        // The request carries the farm id plus a body holding the user id and the parsed
        // coordinates.
        Call<ShopList> shopListCall= trillTaleAPI.postGetPreOrderFarmRetailList(farmId, trillIdLocation);
        shopListCall.enqueue(new Callback<ShopList>() {
            @Override
            public void onResponse(Call<ShopList> call, Response<ShopList> response) {
                if (response.isSuccessful()) {

                    Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                    // Entries are appended, not replaced, so the list holds this response's shops
                    // on top of whatever was already there.
                    shopList.shopList.addAll(response.body().shopList);
                    farmRetailSelectorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ShopList> call, Throwable t) {
                Log.i(TAG, "" + t.getMessage());
            }
        });

    }
}
