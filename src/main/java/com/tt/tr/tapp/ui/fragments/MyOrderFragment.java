/*
 * Shows the user's orders in a RecyclerView, loading them from the server through Retrofit with
 * the user id read from preferences. onCreateView binds the views and queues a "current" load.
 * onViewCreated runs next and builds the adapter over the shared orderSummaryList, then wires both
 * reload controls, so the adapter exists before the asynchronous reply is handled. Each reply
 * edits orderSummaryList.orderSummaryList in place and then notifies the adapter. A "current"
 * reply ends the list with a null entry, which a later "history" reply removes before adding its
 * own items. The progress bar, the order label and the reload text and button are switched to
 * match each outcome.
 */
package com.tt.tr.tapp.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.OrderListAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.order.OrderSummary;
import com.tt.tr.tapp.model.order.OrderSummaryList;
import com.tt.tr.tapp.service.TrillTaleAPI;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyOrderFragment extends Fragment {
    private static final String TAG = "MyOrderFragment";

    private RecyclerView recyclerOrderList;
    private Button reloadOrderList;
    private TextView callResultOrderList, orderLabel;
    private ProgressBar orderListLoad;

    /**
     * The one list object handed to the adapter. Every load and reload edits its inner
     * orderSummaryList and then calls notifyDataSetChanged, so the rows follow its contents,
     * including the trailing null entry after a "current" load.
     */
    private OrderSummaryList orderSummaryList = new OrderSummaryList();
    private OrderListAdapter orderListAdapter;

    /**
     * Argument keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private FloatingActionButton reloadMyOrder;

    public MyOrderFragment() {
        // Required empty public constructor
    }


    /**
     * The strings travel in the arguments Bundle, which the system keeps when it re-creates the
     * fragment, and onCreate copies them into mParam1 and mParam2.
     */
    public static MyOrderFragment newInstance(String param1, String param2) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment was built with the empty constructor instead of
        // newInstance, and the two params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        try {
            // initalised views
            orderLabel = view.findViewById(R.id.orderLabel);
            callResultOrderList = view.findViewById(R.id.callResultOrderList);
            reloadOrderList = view.findViewById(R.id.reloadOrderList);
            orderListLoad = view.findViewById(R.id.orderListLoad);
            recyclerOrderList = view.findViewById(R.id.orderSummaryListRecycler);
            reloadMyOrder = view.findViewById(R.id.reloadMyOrder);

            // get prebooking list; a re-created view starts from an empty list, as reload does
            orderSummaryList.orderSummaryList.clear();
            getPreBookingList("current");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // hide the reload option when clicked
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // make the reload list list gone
                    showhideTextReload(View.GONE);
                    // Emptying the list and notifying the adapter first removes old rows and the
                    // null entry. If the new load then fails, the size-0 test in the callbacks
                    // brings the reload controls back.
                    orderSummaryList.orderSummaryList.clear();
                    orderListAdapter.notifyDataSetChanged();
                    getPreBookingList("current");
                }
            };

            reloadOrderList.setOnClickListener(onClickListener);
            reloadMyOrder.setOnClickListener(onClickListener);

            recyclerOrderList.setHasFixedSize(true);
            recyclerOrderList.setItemAnimator(new DefaultItemAnimator());
            // Built after onCreateView has already queued the first load; the reply handler calls
            // notifyDataSetChanged on this adapter.
            orderListAdapter = new OrderListAdapter(getActivity(), orderSummaryList, MyOrderFragment.this);
            recyclerOrderList.setAdapter(orderListAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerOrderList.setLayoutManager(layoutManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is either "current" or "history". Each call builds its own Retrofit client; a
     * "history" load adds to the list, a "current" one replaces it.
     */
    public void getPreBookingList(final String path) {
        try {
            // show the loading
            showhideLabel(View.GONE);
            showOrderListLoad();
            // A new Retrofit client is built on every call, using the HTTP client that
            // BasicAuthClient returns for the activity.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();

            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

            // get the user trill id
            String userTrillId = new PreferManagerUser(getActivity()).getKeyUserTrillId();
            Log.i(TAG, "TrillID :" + userTrillId + " Path " + path);

            Call<OrderSummaryList> orderSummaryListCall = trillTaleAPI.getPreOrderSummaryListByPath(path, userTrillId, "SampleName");
            orderSummaryListCall.enqueue(new Callback<OrderSummaryList>() {
                @Override
                public void onResponse(Call<OrderSummaryList> call, Response<OrderSummaryList> response) {
                    try {
                        // The spinner is hidden before any branch, so it does not stay on after a
                        // reply, whatever its outcome.
                        hideOrderListLoad();
                        if (response.isSuccessful()) {
                            Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                            if (path.equals("history")) {
                                // For "history", the null entry left by a "current" load is
                                // dropped before the history items go in; without one, nothing
                                // is dropped.
                                orderSummaryList.orderSummaryList.remove(null);
                            } else {
                                // A "current" load replaces the list, so two of them answering
                                // do not list the orders twice.
                                orderSummaryList.orderSummaryList.clear();
                            }
                            Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                            // setOrderStatus stamps every returned item with its path in place, so
                            // each row records which list it came from. The case-insensitive test
                            // picks the "current" tag for any casing of the word.
                            orderSummaryList.orderSummaryList.addAll((path.equalsIgnoreCase("current") ? setOrderStatus(response.body().orderSummaryList, "current") : setOrderStatus(response.body().orderSummaryList, "history")));
                            // Example: a "current" reply with orders a, b, c gives [a, b, c,
                            // null]. A later "history" reply of h1, h2 first drops the null,
                            // giving [a, b, c, h1, h2].
                            if (path.equals("current")) {
                                orderSummaryList.orderSummaryList.add(null);
                            }
                            orderListAdapter.notifyDataSetChanged();
                            // The label shows when nothing but the null entry is left. A "current"
                            // reply with no orders gives [null], size 1, so the second test
                            // matches. Size 0 follows a "history" reply with no items when the
                            // list held only the null entry or nothing.
                            if (orderSummaryList.orderSummaryList.size() == 0) {
                                showhideLabel(View.VISIBLE);
                            } else if (orderSummaryList.orderSummaryList.size() == 1 && orderSummaryList.orderSummaryList.get(0) == null) {
                                showhideLabel(View.VISIBLE);
                            }
                        } else {
                            // Reload controls appear only when nothing is listed, so an
                            // unsuccessful reply keeps any rows already on screen.
                            if (orderSummaryList.orderSummaryList.size() == 0) {
                                showhideTextReload(View.VISIBLE);
                            }
                            Log.i(TAG, "Unable to get the response");
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<OrderSummaryList> call, Throwable t) {
                    try {
                        // Retrofit calls this when no HTTP response was obtained or the call
                        // failed to run. It hides the spinner, shows reload only on an empty list,
                        // and always shows a centred toast.
                        Log.i(TAG, "" + t.getMessage());
                        hideOrderListLoad();
                        if (orderSummaryList.orderSummaryList.size() == 0) {
                            showhideTextReload(View.VISIBLE);
                        }
                        Toast toast = Toast.makeText(getActivity(), "Failed to reach the server !!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overwrites orderClientStatusType on each item and returns the same list object, so the
     * caller adds the tagged items directly. An empty list comes back empty.
     */
    private ArrayList<OrderSummary> setOrderStatus(ArrayList<OrderSummary> orderSummaries, String status){
        for(OrderSummary orderSummary : orderSummaries){
            orderSummary.orderClientStatusType = status;
        }
        return orderSummaries;
    }

    /**
     * Shown at the start of each load and hidden again in both callbacks.
     */
    void showOrderListLoad() {
        orderListLoad.setVisibility(View.VISIBLE);
    }

    void hideOrderListLoad() {
        orderListLoad.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the error text and the reload button together, so one never appears without
     * the other.
     */
    private void showhideTextReload(int visibility) {
        callResultOrderList.setVisibility(visibility);
        reloadOrderList.setVisibility(visibility);
    }

    private void showhideLabel(int visibility) {
        orderLabel.setVisibility(visibility);
    }

}
