/*
 * Fetches one notification category from the server and shows it as a scrollable list, with a
 * spinner while loading, an empty label and a reload option on error. The category path is stored
 * in the fragment's arguments by newInstance and read back into mNotiPath in onCreate.
 * onCreateView then binds the views, wires the adapter to the shared ntsDataList and starts the
 * first request. Requests run asynchronously and results are appended to ntsDataList on callback.
 * The views must be bound before getNTSDataByType runs, because it toggles them straight away.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.NtsTypeAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.notification.NearByNts;
import com.tt.tr.tapp.model.notification.NtsDataList;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationTabTypeFragment extends Fragment {

    /**
     * Bundle key that newInstance writes the path under and onCreate reads it back from.
     */
    private static final String NOTIFICATION_PATH = "notiPath";
    private static final String TAG = NotificationTabTypeFragment.class.getSimpleName();

    private RecyclerView recyclerNTS;
    /**
     * The adapter holds this same object, so responses are appended to its inner list in place and
     * then announced with notifyDataSetChanged; replacing the object would leave the adapter
     * showing the old list.
     */
    private NtsDataList ntsDataList = new NtsDataList();
    private NtsTypeAdapter ntsTypeAdapter;

    /**
     * Stays null when the fragment has no arguments; it is passed unchanged as the request path.
     */
    private String mNotiPath;
    private ProgressBar notificationProgress;

    TextView callResultNTS, ntsLabel;
    Button reloadNtsList;

    public NotificationTabTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided notification path.
     *
     * @return A new instance of fragment NotificationTabTypeFragment.
     */
    public static NotificationTabTypeFragment newInstance(String notiPath) {

        // The path travels through the arguments Bundle rather than a constructor parameter, so it
        // survives when the system recreates the fragment through the empty constructor.
        NotificationTabTypeFragment fragment = new NotificationTabTypeFragment();
        Bundle args = new Bundle();
        args.putString(NOTIFICATION_PATH, notiPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                mNotiPath = getArguments().getString(NOTIFICATION_PATH);
            }
            Log.i(TAG, mNotiPath);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.notification_tab_type_fragment, container, false);

        try {
            ntsLabel = (TextView) view.findViewById(R.id.ntsLabel);
            callResultNTS = (TextView) view.findViewById(R.id.callResultNTS);
            reloadNtsList = (Button) view.findViewById(R.id.reloadNTS);
            // Hides the error text and button first, then repeats the request for the same path.
            reloadNtsList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showhideTextReload(View.GONE);
                    getNTSDataByType(mNotiPath);
                }
            });
            notificationProgress = (ProgressBar) view.findViewById(R.id.notificationProgress);
            recyclerNTS = (RecyclerView) view.findViewById(R.id.nts_tab_type_recycleview);
            recyclerNTS.setHasFixedSize(true);
            recyclerNTS.setItemAnimator(new DefaultItemAnimator());

            // Receives the shared ntsDataList, so later additions show up without creating a new
            // adapter.
            ntsTypeAdapter = new NtsTypeAdapter(getActivity(), ntsDataList);

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerNTS.setLayoutManager(llm);
            recyclerNTS.setAdapter(ntsTypeAdapter);

            // Starts the first load only after every view above is bound.
            getNTSDataByType(mNotiPath);

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Posts the user's id and last saved location to the endpoint named by path, then fills the
     * list from the asynchronous callback; the empty label is hidden and the spinner shown before
     * the call is sent.
     */
    public void getNTSDataByType(String path){
        try {
            showhideLabel(View.GONE);
            showNTSLoad();
            // A new Retrofit instance is built on every call, using the authenticated HTTP client
            // from BasicAuthClient.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();

            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);
            PreferManagerUser preferenceUser = new PreferManagerUser(getActivity());

            TrillLocation locationObject = new TrillLocation();
            // Location is kept in preferences as strings; a null or non-numeric value throws here,
            // and the outer catch ends the method before any request is sent.
            locationObject.lon = Double.parseDouble(preferenceUser.getUserLocLong());
            locationObject.lat = Double.parseDouble(preferenceUser.getUserLocLat());

            String userTrillId = preferenceUser.getKeyUserTrillId();

            NearByNts nts = new NearByNts();
            nts.trillId = userTrillId;
            nts.trillLocation = locationObject;

            // The path picks the endpoint, the body carries the id and location, and the id is
            // also passed as a separate argument.
            Call<NtsDataList> call = trillTaleAPI.postGetNTSDataByType(path, nts, userTrillId, "YOUR_API_KEY");
            call.enqueue(new Callback<NtsDataList>() {
                @Override
                public void onResponse(Call<NtsDataList> call, Response<NtsDataList> response) {
                    // The spinner is hidden before the status is checked, so it goes away on both
                    // success and error.
                    hideNtsLoad();
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String prettyJson = gson.toJson(response.body());
                            Log.i(TAG + " " + mNotiPath +": ", prettyJson);
                            // New items are appended, not swapped in: with an empty list and 5
                            // returned items the list shows 5 rows. The empty label appears only
                            // when the list is still empty after this.
                            ntsDataList.ntsDataList.addAll(response.body().ntsDataList);
                            ntsTypeAdapter.notifyDataSetChanged();
                            if(ntsDataList.ntsDataList.size() == 0){
                                showhideLabel(View.VISIBLE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The reload option is offered only when nothing is shown yet; rows
                            // already loaded stay visible after a failed call.
                            if(ntsDataList.ntsDataList.size() == 0){
                                showhideTextReload(View.VISIBLE);
                            }
                            Log.i(TAG, "Response unsuccessful with Code " + response.code() + " in " + mNotiPath);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NtsDataList> call, Throwable t) {
                    try {
                        hideNtsLoad();
                        Log.i(TAG, t.getMessage() + "");
                        // Same rule as for an unsuccessful status: reload appears only if the list
                        // is empty, while the toast is shown on every failure.
                        if(ntsDataList.ntsDataList.size() == 0){
                            showhideTextReload(View.VISIBLE);
                        }
                        Toast.makeText(getActivity(), "Failed to connect to the server !!", Toast.LENGTH_SHORT).show();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    void showNTSLoad() {
        notificationProgress.setVisibility(View.VISIBLE);
    }

    void hideNtsLoad() {
        notificationProgress.setVisibility(View.GONE);
    }

    /**
     * The error text and the reload button always share one visibility.
     */
    private void showhideTextReload(int visibility){
        callResultNTS.setVisibility(visibility);
        reloadNtsList.setVisibility(visibility);
    }
    private void showhideLabel(int visibility){
        ntsLabel.setVisibility(visibility);
    }
}
