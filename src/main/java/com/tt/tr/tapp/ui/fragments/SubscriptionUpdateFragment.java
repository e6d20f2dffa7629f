/*
 * Edits a subscription: it posts the current subscription summary to fetch the editable item list,
 * shows the items with a running count and price, and sends the edited details back with a put.
 * newInstance stores the summary as a Serializable and the id in the arguments, and onCreate
 * restores them. onViewCreated wires the retry and update buttons, sets zero totals and starts the
 * first fetch. The adapter holds the edited state between fetch and update. After a successful
 * update the fragment tells its host through OnReloadListener and then goes back.
 */
package com.tt.tr.tapp.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.SubscriptionUpdateAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.subscription.SubCellDetailsUpdate;
import com.tt.tr.tapp.model.subscription.SubCellSummary;
import com.tt.tr.tapp.model.subscription.SubscriptionAck;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubscriptionUpdateFragment extends Fragment {
    private static final String TAG = SubscriptionUpdateFragment.class.getSimpleName();

    // the fragment initialization parameters
    private static final String ARG_subId = "subId";
    /**
     * The summary is stored as a Serializable, so SubCellSummary must implement Serializable for
     * the Bundle to accept it.
     */
    private static final String ARG_subCellSummary = "subCellSummary";

    private Toolbar toolbar;

    private String subId;
    /**
     * Used for the toolbar title and as the request body of the fetch call.
     */
    private SubCellSummary subCellSummary;
    private PreferManagerUser preferManagerUser;

    private TextView callResultSubscriptionUpdate;
    private Button reloadSubscriptionUpdate;
    private TextView subscriptionUpdateLabel;
    private ProgressBar subscriptionUpdateLoad;
    private RecyclerView recyclerSubscriptionUpdate;

    /**
     * Footer totals, set only through setCurrentPriceItems.
     */
    private TextView totalCurrentPrice, totalCurrentItems;
    private RelativeLayout updateSubscriptionButton;

    /**
     * The host activity, set in onAttach only when it implements OnReloadListener, and cleared in
     * onDetach.
     */
    private OnReloadListener mListener;

    private SubscriptionUpdateAdapter subscriptionUpdateAdapter;
    public SubscriptionUpdateFragment() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param subCellSummary Parameter 1.
     * @param subId Parameter 2.
     * @return A new instance of fragment SubscriptionUpdateFragment.
     */
    public static SubscriptionUpdateFragment newInstance(SubCellSummary subCellSummary, String subId) {
        SubscriptionUpdateFragment fragment = new SubscriptionUpdateFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_subCellSummary, subCellSummary);
        args.putString(ARG_subId, subId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is needed because getSerializable returns Serializable; without arguments
            // both fields stay null.
            subCellSummary = (SubCellSummary) getArguments().getSerializable(ARG_subCellSummary);
            subId = getArguments().getString(ARG_subId);
        }

        preferManagerUser = new PreferManagerUser(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subscription_update, container, false);
        try{
            toolbar = view.findViewById(R.id.toolbar);
            // Reads label from the summary, so a missing summary argument makes this line throw
            // and skip the remaining view lookups.
            toolbar.setTitle("Update Subscription : "+subCellSummary.label);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

            subscriptionUpdateLabel = (TextView) view.findViewById(R.id.subscriptionUpdateLabel);

            callResultSubscriptionUpdate = (TextView) view.findViewById(R.id.callResultSubscriptionUpdate);
            reloadSubscriptionUpdate = (Button) view.findViewById(R.id.reloadSubscriptionUpdate);
            subscriptionUpdateLoad = (ProgressBar) view.findViewById(R.id.subscriptionUpdateLoad);
            recyclerSubscriptionUpdate = (RecyclerView) view.findViewById(R.id.subscriptionUpdateRecycler);

            totalCurrentPrice = (TextView) view.findViewById(R.id.totalCurrentPrice);
            totalCurrentItems = (TextView) view.findViewById(R.id.totalCurrentItems);
            updateSubscriptionButton = (RelativeLayout) view.findViewById(R.id.update_subscription_entity);


        }catch (Exception e){
            e.getMessage();
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            reloadSubscriptionUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showhideTextReload(View.GONE);
                    getSubscriptionUpdateData();
                }
            });

            // The update button sends whatever the adapter currently holds, independently of the
            // fetch.
            updateSubscriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    putUpdateSubscriptionData();
                }
            });


            recyclerSubscriptionUpdate.setHasFixedSize(true);
            // use a linear layout manager
            recyclerSubscriptionUpdate.setItemAnimator(new DefaultItemAnimator());
            // The adapter gets this fragment so it can call back into public methods such as
            // setCurrentPriceItems.
            subscriptionUpdateAdapter = new SubscriptionUpdateAdapter(getActivity(), this);
            recyclerSubscriptionUpdate.setAdapter(subscriptionUpdateAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerSubscriptionUpdate.setLayoutManager(layoutManager);

            // Shows "0 Items" and a zero price until the first response replaces them.
            setCurrentPriceItems(0,0);

            getSubscriptionUpdateData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no listener is attached, for example before onAttach or after onDetach.
     */
    public void onReload() {
        if (mListener != null) {
            mListener.onReloadInteraction();
        }
    }

    /**
     * Stores the context as the listener only when it implements OnReloadListener; in any other
     * case mListener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            if (context instanceof OnReloadListener) {
                mListener = (OnReloadListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnReloadListener");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try{
            mListener = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnReloadListener {
        /**
         * Called after a successful update so the host can refresh what it shows.
         */
        void onReloadInteraction();


    }

    /**
     * Shows the spinner and enqueues the fetch; the callbacks fill the adapter and footer, or show
     * the empty label or retry controls.
     */
    public void getSubscriptionUpdateData() {
        try {
            showhideLabel(View.GONE);
            showSubscriptionUpdateLoad();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client((new BasicAuthClient()).getClient(getActivity()))
                    .build();
            TrillTaleAPI apiService = retrofit.create(TrillTaleAPI.class);
            // prepare call in Retrofit 2.0
            String trillId = preferManagerUser.getKeyUserTrillId();

            //This is post method for update subscription
            Call<SubCellDetailsUpdate> call = apiService.getPostSubscriptionUpdate(subId, trillId, subCellSummary);
            // Handled asynchronously; the callbacks run later.
            call.enqueue(new Callback<SubCellDetailsUpdate>() {
                @Override
                public void onResponse(Call<SubCellDetailsUpdate> call, Response<SubCellDetailsUpdate> response) {
                    // Hidden on every response, successful or not, before the body is checked.
                    hideSubscriptionUpdateLoad();
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Log.i(TAG, "" + gson.toJson(response.body()));

                            // Emptiness is judged from the nested item list, so a missing
                            // subOrderSKUItemList throws here and the catch prints it.
                            if (response.body().subOrderSKUItemList.itemList.size() == 0) {
                                showhideLabel(View.VISIBLE);
                            }else{
                                // The adapter gets both the item list and the full response, and
                                // the explicit notify redraws the rows.
                                subscriptionUpdateAdapter.setItemList(response.body().subOrderSKUItemList.itemList, response.body());
                                subscriptionUpdateAdapter.notifyDataSetChanged();

                                // The count is the number of list rows and the price is the
                                // response summary's totalAmount, not a sum of the rows; for
                                // example, 3 rows with totalAmount 450.0 show "3 Items" and
                                // "450.0" after the Rs text.
                                int totalItems = response.body().subOrderSKUItemList.itemList.size();
                                double totalPrice = response.body().subCellDetails.subCellSummary.totalAmount;
                                setCurrentPriceItems(totalItems, totalPrice);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // A non-2xx response has a null body, so the retry controls appear.
                            if (response.body() == null || response.body().subOrderSKUItemList.itemList.size() == 0) {
                                showhideTextReload(View.VISIBLE);
                            }
                            Log.i(TAG, "Order Details response fail" + response.errorBody());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SubCellDetailsUpdate> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        hideSubscriptionUpdateLoad();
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


    /**
     * Sends the adapter's edited details with the subscription and user ids; on success it shows
     * the server's ack, notifies the host and goes back.
     */
    public void putUpdateSubscriptionData(){
        try{
            showhideLabel(View.GONE);
            showSubscriptionUpdateLoad();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client((new BasicAuthClient()).getClient(getActivity()))
                    .build();
            TrillTaleAPI apiService = retrofit.create(TrillTaleAPI.class);
            // prepare call in Retrofit 2.0
            String trillId = preferManagerUser.getKeyUserTrillId();

            // The body comes from the adapter, so it reflects the user's edits made since the last
            // fetch.
            Call<SubscriptionAck> call = apiService.putSubscriptionUpdate(subId, trillId, subscriptionUpdateAdapter.getSubCellDetails());
            call.enqueue(new Callback<SubscriptionAck>() {
                @Override
                public void onResponse(Call<SubscriptionAck> call, Response<SubscriptionAck> response) {
                    hideSubscriptionUpdateLoad();
                    if (response.isSuccessful()) {
                        try {
                            // The server's ack text is shown in the centre; a null ack prints as
                            // "null".
                            Toast t = Toast.makeText(getActivity(),""+response.body().ack,Toast.LENGTH_LONG);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                            // The host is told before the back press, while this fragment is still
                            // attached and mListener is still set.
                            onReload();
                            getActivity().onBackPressed();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // A rejected update only shows a toast; the list and totals stay as
                            // edited so the user can try again.
                            Toast t = Toast.makeText(getActivity(),"Updating Failed, please try Again" ,Toast.LENGTH_LONG);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SubscriptionAck> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        hideSubscriptionUpdateLoad();
                        // Unlike the fetch failure, no retry controls appear; the user retries
                        // with the update button.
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

    /**
     * The count text uses "Item" only for exactly one item: 0 gives "0 Items", 1 gives "1 Item", 2
     * gives "2 Items". The price is the R.string.Rs text followed by the double's default string,
     * so 120 shows as that text plus "120.0". Both views are made visible in either branch.
     */
    public void setCurrentPriceItems(int totalItems, double totalPrice){
        if(totalItems == 0){
            totalCurrentItems.setText(""+totalItems+" Items");
            totalCurrentPrice.setText(""+getActivity().getResources().getString(R.string.Rs)+totalPrice);

            totalCurrentItems.setVisibility(View.VISIBLE);
            totalCurrentPrice.setVisibility(View.VISIBLE);
        }else{
            String words = "Items";
            if(totalItems == 1){
                words = "Item";
            }
            totalCurrentItems.setText(""+totalItems+" "+words);
            totalCurrentPrice.setText(""+getActivity().getResources().getString(R.string.Rs)+totalPrice);

            totalCurrentItems.setVisibility(View.VISIBLE);
            totalCurrentPrice.setVisibility(View.VISIBLE);
        }
    }

    void showSubscriptionUpdateLoad(){
        subscriptionUpdateLoad.setVisibility(View.VISIBLE);
    }

    void hideSubscriptionUpdateLoad(){
        subscriptionUpdateLoad.setVisibility(View.GONE);
    }

    /**
     * Keeps the error message and its retry button at the same visibility.
     */
    private void showhideTextReload(int visibility){
        callResultSubscriptionUpdate.setVisibility(visibility);
        reloadSubscriptionUpdate.setVisibility(visibility);
    }

    private void showhideLabel(int visibility){
        subscriptionUpdateLabel.setVisibility(visibility);
    }

}
