/*
 * Lists the suppliers of one shop as fetched from the server. newInstance stores the shop id, name
 * and retailer org id as arguments. onCreate reads them back and starts the request straight away,
 * before any view exists. onCreateView builds the adapter over supplierDetailsList.suppliersList,
 * and the response callback appends the server's suppliers to that same list and notifies the
 * adapter.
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
import com.tt.tr.tapp.adapters.RetailerSupplierAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.model.retailer.SupplierDetailsList;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.views.DividerItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetailerSuppliersFragment extends Fragment {

    private static final String TAG = RetailerSuppliersFragment.class.getSimpleName();

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String SHOP_ID = "shopId";
    private static final String SHOP_NAME = "shopName";
    private static final String RET_ORG_ID = "retOrgId";

    private String mShopID ;
    private String mShopName ;
    private String mRetOrgId ;

    /**
     * Its suppliersList is the list the adapter displays and the list the callback appends to.
     */
    private SupplierDetailsList supplierDetailsList = new SupplierDetailsList();
    private RecyclerView recyclerRetailerSupplier;
    private RetailerSupplierAdapter supplierAdapter;

    public RetailerSuppliersFragment() {
        // Required empty public constructor
    }

    public static RetailerSuppliersFragment newInstance(String shopID, String shopName , String retOrgId) {
        RetailerSuppliersFragment fragment = new RetailerSuppliersFragment();
        Bundle args = new Bundle();
        args.putString(SHOP_ID, shopID);
        args.putString(SHOP_NAME, shopName);
        args.putString(RET_ORG_ID, retOrgId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopID = getArguments().getString(SHOP_ID);
            mShopName = getArguments().getString(SHOP_NAME);
            mRetOrgId = getArguments().getString(RET_ORG_ID);
        }
        // Started only after the arguments are read, so the ids it sends are set; the callback
        // uses supplierAdapter, which onCreateView builds.
        getRetailerSupplier();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_retailer_suppliers, container, false);
        recyclerRetailerSupplier = (RecyclerView) view.findViewById(R.id.retailers_suppliers_recycler);
        // Fixed size tells the RecyclerView that changes to its items do not change its own
        // dimensions.
        recyclerRetailerSupplier.setHasFixedSize(true);
        recyclerRetailerSupplier.setItemAnimator(new DefaultItemAnimator());
        recyclerRetailerSupplier.addItemDecoration(new DividerItemDecoration(getActivity(),null));
        // The adapter gets the same suppliersList object that the response handler fills, plus the
        // shop id.
        supplierAdapter = new RetailerSupplierAdapter(getActivity(), supplierDetailsList.suppliersList,mShopID);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerRetailerSupplier.setLayoutManager(linearLayoutManager);
        recyclerRetailerSupplier.setAdapter(supplierAdapter);
        return view;
    }

    public void getRetailerSupplier(){
        // Unlike the SKU request, this builder sets no custom HTTP client, so BasicAuthClient is
        // not used here.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        TrillTaleAPI taleAPI = retrofit.create(TrillTaleAPI.class);
        Call<SupplierDetailsList> supplierDetailsListCall =  taleAPI.getRetailerSupplierFarmsList(mShopID,mRetOrgId);
        supplierDetailsListCall.enqueue(new Callback<SupplierDetailsList>() {
            @Override
            public void onResponse(Call<SupplierDetailsList> call, Response<SupplierDetailsList> response) {
                if(response.isSuccessful()){
                    try{
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.setPrettyPrinting();
                        Log.i(TAG,""+gsonBuilder.create().toJson(response.body()));
                        // Appends to the shared list, so a second call adds the suppliers again
                        // after the first set.
                        supplierDetailsList.suppliersList.addAll(response.body().suppliersList);
                        supplierAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    try {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.setPrettyPrinting();
                        // Serialises the whole Response object, not a body, into the log.
                        Log.i(TAG,""+gsonBuilder.create().toJson(response));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SupplierDetailsList> call, Throwable t) {
                try {
                    // Failures are only logged; the list stays as it was and nothing is shown to
                    // the user.
                    Log.i(TAG,""+t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
