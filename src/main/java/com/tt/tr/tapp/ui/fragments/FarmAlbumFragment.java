/*
 * Shows one farm's album entries, fetched from the server, in a vertical RecyclerView. newInstance
 * puts the farm id and name into the argument bundle, and onCreate reads them back. onCreate then
 * starts an asynchronous Retrofit request keyed by the id, before any view exists. onCreateView
 * builds the adapter over the same natureList that the request's callback later appends to, and
 * the callback calls notifyDataSetChanged so the new rows show. The farm name is only logged.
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

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.FarmAlbumAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.model.farm.FarmNatureList;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FarmAlbumFragment extends Fragment {

    private static final String TAG = FarmAlbumFragment.class.getSimpleName();
    private static final String ARG_FARMID = "farmID";
    private static final String ARG_FARMTITLE = "farmName";

    private String mFarmID;
    private String mFarmTITLE;

    /**
     * Created with the fragment so its natureList can be handed to the adapter in onCreateView
     * whether or not the request has returned yet.
     */
    private FarmNatureList farmNatureList = new FarmNatureList();
    private RecyclerView recyclerFarmAlbum;
    private FarmAlbumAdapter farmAlbumAdapter;
    private SwipeRefreshLayout swipeRefreshFarmAlbum;

    /**
     * The framework re-creates fragments through this empty public constructor, so the farm data
     * travels in the argument bundle instead.
     */
    public FarmAlbumFragment() {

    }

    /**
     * Stored through setArguments rather than in fields so the values survive re-creation by the
     * framework. Either value may be null.
     */
    public static FarmAlbumFragment newInstance(String farmId, String farmName) {
        FarmAlbumFragment farmAlbumFragment=new FarmAlbumFragment();

        Bundle args = new Bundle();
        args.putString(ARG_FARMID, farmId);
        args.putString(ARG_FARMTITLE, farmName);

        farmAlbumFragment.setArguments(args);
        return farmAlbumFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the fragment was built with the plain constructor; mFarmID then stays null and
        // is passed as null to the request below.
        if (getArguments() != null) {
            mFarmID = getArguments().getString(ARG_FARMID);
            mFarmTITLE = getArguments().getString(ARG_FARMTITLE);
            Log.i(TAG, mFarmID + mFarmTITLE);
        }

        // Runs once per fragment instance. The response can only reach the screen once
        // onCreateView has set farmAlbumAdapter.
        getNatureDetailList();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_fram_album, container, false);

        // A failure while wiring the views is printed, and the inflated view is still returned,
        // possibly without an adapter.
        try {
            swipeRefreshFarmAlbum = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_farm_album);

            recyclerFarmAlbum = (RecyclerView) view.findViewById(R.id.farm_album_recycler);
            recyclerFarmAlbum.setHasFixedSize(true);
            recyclerFarmAlbum.setItemAnimator(new DefaultItemAnimator());

            // The adapter gets the same list object the callback appends to, so
            // notifyDataSetChanged alone is enough to show the fetched rows.
            farmAlbumAdapter = new FarmAlbumAdapter(getActivity(), farmNatureList.natureList, mFarmID);
            recyclerFarmAlbum.setAdapter(farmAlbumAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerFarmAlbum.setLayoutManager(layoutManager);

            // Pulling to refresh does not fetch again: the posted runnable is empty, and the
            // spinner is switched off straight away.
            swipeRefreshFarmAlbum.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                    swipeRefreshFarmAlbum.setRefreshing(false);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void getNatureDetailList(){
        try {
            // A new Retrofit client is built on each call, and Gson turns the JSON body into a
            // FarmNatureList.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);
            Call<FarmNatureList> call = trillTaleAPI.getFarmNatureList(mFarmID);
            // enqueue runs the request off the main thread. On Android, Retrofit delivers
            // onResponse and onFailure on the main thread, where the adapter may be touched.
            call.enqueue(new Callback<FarmNatureList>() {
                @Override
                public void onResponse(Call<FarmNatureList> call, Response<FarmNatureList> response) {
                    try {
                        Log.i(TAG, "" + new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                        // Appends rather than replaces, so calling this method again adds the
                        // server's rows a second time. For an error response body() is null, and
                        // the exception this raises is caught and printed below.
                        farmNatureList.natureList.addAll(response.body().natureList);
                        farmAlbumAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<FarmNatureList> call, Throwable t) {
                    try {
                        // Network and conversion failures are only logged, and the list keeps
                        // whatever it held.
                        Log.i(TAG, ""+t.getMessage());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
