/*
 * Screen for picking farms to filter by. It loads the selectable farms for the user's location
 * into a list, and when the toolbar's filter action is chosen it passes the adapter's picked farms
 * to the host activity and goes back. The host must implement OnUserFilterFarmListener, which
 * onAttach checks and onDetach clears. The farms are fetched on each view creation and appended
 * into the FarmFilterList that the adapter was built on.
 */
package com.tt.tr.tapp.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.FarmUserFilterAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.common.TrillIdLocation;
import com.tt.tr.tapp.model.farm.FarmFilterList;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.views.DividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FilterFarmFragment.OnUserFilterFarmListener} interface
 * to handle interaction events.
 * Use the {@link FilterFarmFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FilterFarmFragment extends Fragment {

    private static final String TAG= "FilterFarmFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The host activity, set in onAttach and null again after onDetach; onSubmitFilters skips the
     * callback while it is null.
     */
    private OnUserFilterFarmListener mListener;

    private RecyclerView recyclerFilterFarm;

    private FarmUserFilterAdapter farmUserFilterAdapter;

    /**
     * Created eagerly and shared with the adapter; the response appends to its farmFiltersList so
     * the adapter picks up new rows on notify.
     */
    private FarmFilterList farmFilterList= new FarmFilterList();

    private Toolbar toolbarFilter;

    public FilterFarmFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FilterFarmFragment.
     */
    public static FilterFarmFragment newInstance(String param1, String param2) {
        FilterFarmFragment fragment = new FilterFarmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_filter_farm, container, false);
        recyclerFilterFarm= (RecyclerView) view.findViewById(R.id.farm_user_filter);
        toolbarFilter= (Toolbar) view.findViewById(R.id.toolbar_filter_farm);
        toolbarFilter.setTitle("Select Farm");
        toolbarFilter.setNavigationIcon(R.drawable.ic_arrow_back_white);
        // The toolbar's back arrow behaves like the system back key by routing through the
        // activity.
        toolbarFilter.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        toolbarFilter.inflateMenu(R.menu.menu_filter);
        toolbarFilter.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Handle the menu item
                switch (menuItem.getItemId()) {
                    case R.id.action_filter_menu:
                        // Order matters: the listener receives the selection before onBackPressed,
                        // which may pop this fragment and detach it, clearing mListener.
                        onSubmitFilters();
                        getActivity().onBackPressed();
                        return true;
                    default:
                        // Returning false leaves any other menu id for other handlers to process.
                        return false;
                }

            }
        });

        // Fixed size tells RecyclerView that item changes do not resize the list view itself, so
        // it can skip a full relayout.
        recyclerFilterFarm.setHasFixedSize(true);
        recyclerFilterFarm.setItemAnimator(new DefaultItemAnimator());
        recyclerFilterFarm.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerFilterFarm.setLayoutManager(linearLayoutManager);
        farmUserFilterAdapter= new FarmUserFilterAdapter(getActivity(), farmFilterList);
        recyclerFilterFarm.setAdapter(farmUserFilterAdapter);

        // The fetch starts only after the adapter is set, so the callback's notify reaches a live
        // adapter.
        getFarmFilterList();
        return view;
    }

    public void onSubmitFilters(){
        if (mListener != null) {
            // The selection comes from the adapter's state at the moment of the tap and is passed
            // on as an untyped ArrayList.
            mListener.OnUserFilterFarm(farmUserFilterAdapter.getFilteredFarms());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time makes a wrongly hosted fragment crash at once instead of silently
        // dropping the selection later.
        if (context instanceof OnUserFilterFarmListener) {
            mListener = (OnUserFilterFarmListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUserFilterFarmListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnUserFilterFarmListener {
        /**
         * Receives the farms picked in the adapter; the list is raw, so the host must cast its
         * elements to the type getFilteredFarms puts in.
         */
        void OnUserFilterFarm(ArrayList list);
    }

    public void getFarmFilterList(){
        Retrofit retrofit= new Retrofit.Builder()
                .baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

        PreferManagerUser preferManagerUser= new PreferManagerUser(getActivity());
        // Coordinates are parsed from stored strings; a null or non-numeric value throws before
        // the request is sent.
        TrillIdLocation trillIdLocation= new TrillIdLocation(preferManagerUser.getKeyUserTrillId(),
                Double.parseDouble(preferManagerUser.getUserLocLat()),
                Double.parseDouble(preferManagerUser.getUserLocLong()) );

        Call<FarmFilterList> farmFilterListCall= trillTaleAPI.getFarmFilterList(trillIdLocation);
        farmFilterListCall.enqueue(new Callback<FarmFilterList>() {
            @Override
            public void onResponse(Call<FarmFilterList> call, Response<FarmFilterList> response) {
                if(response.isSuccessful()){
                    Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));

                    // Appends the returned farms to the shared list, so running the fetch again
                    // adds a second copy of the same entries.
                    farmFilterList.farmFiltersList.addAll(response.body().farmFiltersList);
                    farmUserFilterAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<FarmFilterList> call, Throwable t) {
                Log.i(TAG, "" + t.getMessage());
            }
        });
    }
}
