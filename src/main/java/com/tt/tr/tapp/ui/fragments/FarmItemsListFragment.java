/*
 * Shows the SKU items of one farm in a vertical list and can open a retailer-picker dialog for
 * that farm. The factory stores the farm id and name as arguments, and onCreate reads them and
 * starts an asynchronous fetch of the farm's items before any view exists. onCreateView builds the
 * adapter over the same itemList that the fetch later fills, so the callback only has to append
 * and notify the adapter. The request is keyed by the farm id plus the user id kept in
 * PreferManagerUser.
 */
package com.tt.tr.tapp.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.FarmItemProductsAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.farm.FarmSKUItemList;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FarmItemsListFragment extends Fragment {

    private static final String TAG = "FarmItemsListFragment";

    // the fragment initialization parameters
    private static final String ARG_FARMID = "farmID";
    private static final String ARG_FARMTITLE = "farmName";

    /**
     * Set from the arguments in onCreate and used in three places: the item request, the adapter
     * and the retailer dialog. It stays null when the fragment was made without arguments.
     */
    private String mFarmID;
    private String mFarmTITLE;

    private RecyclerView recyclerViewFarmItems;
    private FarmItemProductsAdapter farmItemProductsAdapter;

    /**
     * Created eagerly so its itemList exists before any response arrives; the adapter holds this
     * same list, so it is appended to in place rather than replaced.
     */
    private FarmSKUItemList farmSKUItemList= new FarmSKUItemList();
    public FarmItemsListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Farm id.
     * @param param2 Farm name.
     * @return A new instance of fragment FarmItemsListFragment.
     */
    public static FarmItemsListFragment newInstance(String param1, String param2) {
        FarmItemsListFragment fragment = new FarmItemsListFragment();
        // Arguments go in a Bundle so that when the framework re-creates the fragment through the
        // empty constructor, onCreate can still read them back.
        Bundle args = new Bundle();
        args.putString(ARG_FARMID, param1);
        args.putString(ARG_FARMTITLE, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFarmID = getArguments().getString(ARG_FARMID);
            mFarmTITLE = getArguments().getString(ARG_FARMTITLE);

            Log.i(TAG, mFarmID+mFarmTITLE);
        }

        // Started here rather than in onCreateView, so it runs once per fragment instance; its
        // callback uses farmItemProductsAdapter, which relies on the response arriving after
        // onCreateView has assigned it.
        getFarmSKUItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_farm_items_list, container, false);

        recyclerViewFarmItems= (RecyclerView) view.findViewById(R.id.farmItemsListRecycleview);
        recyclerViewFarmItems.setHasFixedSize(true);
        recyclerViewFarmItems.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the list object itself, so later addAll calls appear after
        // notifyDataSetChanged without building a new adapter.
        farmItemProductsAdapter= new FarmItemProductsAdapter(getActivity(), farmSKUItemList.itemList, mFarmID);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewFarmItems.setLayoutManager(linearLayoutManager);
        recyclerViewFarmItems.setAdapter(farmItemProductsAdapter);

        return view;
    }

    public void showRetailerDialogFrag(){
        FragmentManager fragmentManager= getActivity().getSupportFragmentManager();
        FragmentTransaction fragMentTransaction= getActivity().getSupportFragmentManager().beginTransaction();
        // The dialog gets the same farm id this list was loaded for; show() adds it through the
        // activity's support fragment manager.
        FarmRetailSelectorDialogFragment farmRetailSelectorDialogFragment= FarmRetailSelectorDialogFragment.newInstance(mFarmID);
        farmRetailSelectorDialogFragment.show(fragmentManager, "fragment_booking_farm_retail");
        fragMentTransaction.addToBackStack(null);
    }

    //------------------------ Get Farm SKU Items-----------------------------------

    public void getFarmSKUItems() {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

            PreferManagerUser preferManagerUser = new PreferManagerUser(getActivity());
            String trillID = preferManagerUser.getKeyUserTrillId();

            Call<FarmSKUItemList> farmSKUItemListCall = trillTaleAPI.getFarmsSKUItemList(mFarmID, trillID);
            // Retrofit's enqueue runs the request off the main thread and delivers onResponse or
            // onFailure back on the Android main thread, so the adapter can be notified directly.
            farmSKUItemListCall.enqueue(new Callback<FarmSKUItemList>() {
                @Override
                public void onResponse(Call<FarmSKUItemList> call, Response<FarmSKUItemList> response) {
                    // Non-2xx responses fall through with nothing logged or shown; only transport
                    // errors reach onFailure.
                    if (response.isSuccessful()) {

                        Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                        // Items are appended, not swapped in, so the list grows by exactly what
                        // this response returns.
                        farmSKUItemList.itemList.addAll(response.body().itemList);
                        farmItemProductsAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<FarmSKUItemList> call, Throwable t) {
                    Log.i(TAG, "" + t.getMessage());
                }
            });

    }
}
