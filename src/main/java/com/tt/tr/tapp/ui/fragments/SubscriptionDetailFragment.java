/*
 * Shows one subscription's detail lines in a list, fetched from the server once the view is ready.
 * newInstance packs the subscription id, request path and subscription number into the arguments,
 * and onCreate unpacks them. onCreateView binds the toolbar and status views, which must be done
 * before onViewCreated wires the reload button and adapter and starts the first request.
 * getSubscriptionDetailList moves the shared views between states: a spinner while the call runs,
 * an empty label for zero rows, a message with a reload button on error, or a filled list.
 */
package com.tt.tr.tapp.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.tt.tr.tapp.adapters.SubscriptionDetailAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.subscription.SubCellDetailsList;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubscriptionDetailFragment extends Fragment {
    private static final String TAG = SubscriptionDetailFragment.class.getSimpleName();

    // the fragment initialization parameters
    private static final String ARG_SUB_ID = "subId";
    private static final String ARG_SUB_NO = "subNo";
    private static final String ARG_PATH = "path";
    /**
     * Sent as a request parameter and also handed to the adapter, so both work on the same
     * subscription.
     */
    private String subId;
    private String subNo;
    /**
     * Request path given to the API call; the reload button reuses this stored value, so every
     * retry repeats the first request.
     */
    private String path;

    private Toolbar toolbar;

    private PreferManagerUser preferManagerUser;

    /**
     * Error message and reload button below are always shown or hidden together through
     * showhideTextReload.
     */
    private TextView callResultSubscriptionDetail;
    private Button reloadSubscriptionDetail;
    private TextView subscriptionDetailLabel;
    private ProgressBar subscriptionDetailLoad;
    private RecyclerView recyclerSubscriptionDetail;

    /**
     * Created in onViewCreated; the request callback fills it, so it must exist before the first
     * call is enqueued.
     */
    private SubscriptionDetailAdapter subscriptionDetailAdapter;

    public SubscriptionDetailFragment() {
        // Required empty public constructor
    }

    /**
     * @param subId subscription id.
     * @param path path of the subscription detail request.
     * @param subNo subscription number shown in the toolbar.
     * @return A new instance of fragment SubscriptionDetailFragment.
     */
    public static SubscriptionDetailFragment newInstance(String subId, String path, String subNo) {
        // All three values travel in the arguments Bundle, so they are restored when the system
        // recreates the fragment with the empty constructor.
        SubscriptionDetailFragment fragment = new SubscriptionDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SUB_ID, subId);
        args.putString(ARG_PATH, path);
        args.putString(ARG_SUB_NO, subNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null, and the request then goes out with null
        // path and id.
        if (getArguments() != null) {
            subId = getArguments().getString(ARG_SUB_ID);
            path = getArguments().getString(ARG_PATH);
            subNo = getArguments().getString(ARG_SUB_NO);
        }

        // Created here because getSubscriptionDetailList reads the user id from it, and onCreate runs
        // before any request is started.
        preferManagerUser = new PreferManagerUser(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subscription_detail, container, false);
        // Every lookup sits in one try, so a failure part way leaves the later view fields null
        // and later calls on them throw inside their own catches.
        try{
            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setTitle("Subscription Details");
            // A null subNo is shown as "SubNo : null" through string concatenation.
            toolbar.setSubtitle("SubNo : "+subNo);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow delegates to the activity's back handling instead of popping
                    // the fragment itself.
                    getActivity().onBackPressed();
                }
            });

            subscriptionDetailLabel = (TextView) view.findViewById(R.id.subscriptionDetailLabel);

            callResultSubscriptionDetail = (TextView) view.findViewById(R.id.callResultSubscriptionDetail);
            reloadSubscriptionDetail = (Button) view.findViewById(R.id.reloadSubscriptionDetail);
            subscriptionDetailLoad = (ProgressBar) view.findViewById(R.id.subscriptionDetailLoad);
            recyclerSubscriptionDetail = (RecyclerView) view.findViewById(R.id.subscriptionDetailRecycler);
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            // Retry hides the error message and button first, then repeats the request; the
            // request itself brings back the spinner.
            reloadSubscriptionDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showhideTextReload(View.GONE);
                    getSubscriptionDetailList(path);
                }
            });


            recyclerSubscriptionDetail.setHasFixedSize(true);
            // use a linear layout manager
            recyclerSubscriptionDetail.setItemAnimator(new DefaultItemAnimator());
            // The adapter gets this fragment as well as the id, so it can call back into the
            // public methods here.
            subscriptionDetailAdapter = new SubscriptionDetailAdapter(getActivity(), subId, this);
            recyclerSubscriptionDetail.setAdapter(subscriptionDetailAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerSubscriptionDetail.setLayoutManager(layoutManager);
            // The first load starts only after the adapter and layout manager are attached, so the
            // response always has a list to fill.
            getSubscriptionDetailList(path);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the empty label and shows the spinner, then enqueues the call asynchronously; the
     * outcome is handled only in the callbacks, where every path hides the spinner again.
     */
    public void getSubscriptionDetailList(String path) {
        try {
            showhideLabel(View.GONE);
            showSubscriptionDetailLoad();

            // A new Retrofit client is built on each call, with the authenticating OkHttp client
            // from BasicAuthClient.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client((new BasicAuthClient()).getClient(getActivity()))
                    .build();
            TrillTaleAPI apiService = retrofit.create(TrillTaleAPI.class);
            // prepare call in Retrofit 2.0
            String trillId = preferManagerUser.getKeyUserTrillId();

            // The user id from preferences is sent with the path and subscription id on every
            // request.
            Call<SubCellDetailsList> call = apiService.getSubscriptionDetailListByPath(path,subId, trillId);
            call.enqueue(new Callback<SubCellDetailsList>() {
                @Override
                public void onResponse(Call<SubCellDetailsList> call, Response<SubCellDetailsList> response) {
                    // Hidden first so that success, empty and error states all end with the
                    // spinner gone.
                    hideSubscriptionDetailLoad();
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Log.i(TAG, "" + gson.toJson(response.body()));

                            // An empty list shows the empty label and leaves the adapter's current
                            // rows untouched; a null list throws here, which the catch prints.
                            if (response.body().subCellDetails.size() == 0) {
                                showhideLabel(View.VISIBLE);
                            }else{
                                // The whole response body goes to the adapter, not only its list.
                                subscriptionDetailAdapter.setSubscriptionDetailList(response.body());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // For a non-2xx response Retrofit leaves body() null, so the first
                            // test already shows the reload controls.
                            if (response.body() == null || response.body().subCellDetails.size() == 0) {
                                showhideTextReload(View.VISIBLE);
                            }
                            Log.i(TAG, "Order Details response fail" + response.errorBody());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SubCellDetailsList> call, Throwable t) {
                    // A network or conversion error ends here; the spinner is hidden, retry is
                    // offered and a short toast is shown.
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        hideSubscriptionDetailLoad();
                        showhideTextReload(View.VISIBLE);
                        Toast.makeText(getActivity(), "Failed to reach the server !!", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    void showSubscriptionDetailLoad(){
        subscriptionDetailLoad.setVisibility(View.VISIBLE);
    }

    void hideSubscriptionDetailLoad(){
        subscriptionDetailLoad.setVisibility(View.GONE);
    }

    /**
     * Sets the same visibility on the message and its button, so they never disagree.
     */
    private void showhideTextReload(int visibility){
        callResultSubscriptionDetail.setVisibility(visibility);
        reloadSubscriptionDetail.setVisibility(visibility);
    }

    private void showhideLabel(int visibility){
        subscriptionDetailLabel.setVisibility(visibility);
    }

}
