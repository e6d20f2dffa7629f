/*
 * Shows the user's subscriptions in a RecyclerView, filled from the server through Retrofit with
 * the user id read from preferences. onCreateView only binds the views. onViewCreated wires the
 * reload button, builds the adapter over the shared subSummaryList and then starts the first
 * "current" load. Each successful reply tags its items with the path and appends them to
 * subSummaryList.subSummaryList. A "current" reply adds a null entry at the end, and a "history"
 * reply removes the last entry before adding its own. Nothing in this class clears the list except
 * reloadFragment, unlike the "current" branch of the order load.
 */
package com.tt.tr.tapp.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.tt.tr.tapp.adapters.SubscriptionListAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.subscription.SubSummary;
import com.tt.tr.tapp.model.subscription.SubSummaryList;
import com.tt.tr.tapp.service.TrillTaleAPI;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MySubscriptionsFragment extends Fragment {
    private static final String TAG = "MySubscriptionsFragment";
    private TextView callResultMySubscriptionList, mySubscriptionLabel;
    private ProgressBar mySubscriptionListLoad;
    private Button reloadMySubscriptionList;
    /**
     * Handed to the adapter and edited in place. The trailing null entry left by a "current" load
     * is what a "history" load removes, by position.
     */
    private SubSummaryList subSummaryList = new SubSummaryList();
    private SubscriptionListAdapter subscriptionListAdapter;
    private RecyclerView recyclerMySubscriptionList;

    /**
     * Argument keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public MySubscriptionsFragment() {
        // Required empty public constructor
    }


    /**
     * The strings travel in the arguments Bundle, which the system keeps when it re-creates the
     * fragment, and onCreate copies them into mParam1 and mParam2.
     */
    public static MySubscriptionsFragment newInstance(String param1, String param2) {
        MySubscriptionsFragment fragment = new MySubscriptionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment was built with the empty constructor, and the
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_my_subscriptions, container, false);
        try {
            // views
            mySubscriptionLabel = view.findViewById(R.id.mySubscriptionLabel);
            callResultMySubscriptionList = view.findViewById(R.id.callResultMySubscriptionList);
            reloadMySubscriptionList = view.findViewById(R.id.reloadMySubscriptionList);
            mySubscriptionListLoad = view.findViewById(R.id.mySubscriptionListLoad);
            recyclerMySubscriptionList = view.findViewById(R.id.mySubscriptionListRecycler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // reload the subscription summary list
            reloadMySubscriptionList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This code makes the button visible only when the list is empty, so the load
                    // starts from an empty list without clearing it first.
                    showhideTextReload(View.GONE);
                    getSubscriptionSummaryList("current");
                }
            });
            recyclerMySubscriptionList.setHasFixedSize(true);
            recyclerMySubscriptionList.setItemAnimator(new DefaultItemAnimator());
            // The adapter must exist before the getSubscriptionSummaryList call below, because its
            // reply handler notifies this adapter.
            subscriptionListAdapter = new SubscriptionListAdapter(getActivity(), subSummaryList, MySubscriptionsFragment.this);
            recyclerMySubscriptionList.setAdapter(subscriptionListAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerMySubscriptionList.setLayoutManager(layoutManager);

            getSubscriptionSummaryList("current");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads one path, "current" or "history", and merges the reply into subSummaryList as the
     * overview describes. It hides the label and shows the spinner first, and builds a new
     * Retrofit client on every call.
     */
    public void getSubscriptionSummaryList(final String path) {
        try {
            showhideLabel(View.GONE);
            showMySubscriptionListLoad();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();

            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

            // get the user trill id
            String userTrillId = new PreferManagerUser(getActivity()).getKeyUserTrillId();

            // Unlike the order request, this one sends only the path and the user id.
            Call<SubSummaryList> subSummaryListCall = trillTaleAPI.getSubscriptionSummaryListByPath(path, userTrillId);
            subSummaryListCall.enqueue(new Callback<SubSummaryList>() {
                @Override
                public void onResponse(Call<SubSummaryList> call, Response<SubSummaryList> response) {
                    try {
                        // The spinner is hidden before any branch, so it does not stay on after a
                        // reply, whatever its outcome.
                        hideMySubscriptionListLoad();
                        if (response.isSuccessful()) {
                            Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                            if (path.equals("history")) {
                                // Removes by position, not by value, taking off the last entry,
                                // which after a "current" load is the null one. Example: [s1, s2,
                                // null] becomes [s1, s2], then a reply h1 gives [s1, s2, h1]. On
                                // an empty list the index is -1, the remove throws, and the catch
                                // ends the handler with nothing added.
                                subSummaryList.subSummaryList.remove(subSummaryList.subSummaryList.size() - 1);
                            }
                            // Every returned item is stamped with its path in place before joining
                            // the list; any casing of "current" picks the "current" tag.
                            subSummaryList.subSummaryList.addAll((path.equalsIgnoreCase("current") ? setSubscriptionStatus(response.body().subSummaryList, "current") : setSubscriptionStatus(response.body().subSummaryList, "history")));
                            if (path.equals("current")) {
                                subSummaryList.subSummaryList.add(null);
                            }
                            subscriptionListAdapter.notifyDataSetChanged();
                            // The label shows when nothing but the null entry is listed. For
                            // example, a first "current" reply with no subscriptions gives [null],
                            // size 1.
                            if (subSummaryList.subSummaryList.size() == 0) {
                                showhideLabel(View.VISIBLE);
                            } else if (subSummaryList.subSummaryList.size() == 1 && subSummaryList.subSummaryList.get(0) == null) {
                                showhideLabel(View.VISIBLE);
                            }
                        } else {
                            // Reload controls appear only on an empty list, so an unsuccessful
                            // reply keeps the rows already shown.
                            if (subSummaryList.subSummaryList.size() == 0) {
                                showhideTextReload(View.VISIBLE);
                            }
                            Log.i(TAG, "Unable to get the response");
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<SubSummaryList> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        hideMySubscriptionListLoad();
                        if (subSummaryList.subSummaryList.size() == 0) {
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
     * Overwrites subClientStatusType on each item and returns the same list object for addAll. An
     * empty list comes back empty.
     */
    private ArrayList<SubSummary> setSubscriptionStatus(ArrayList<SubSummary> subSummaryArrayList, String status){
        for(SubSummary subSummary : subSummaryArrayList){
            subSummary.subClientStatusType = status;
        }
        return subSummaryArrayList;
    }

    /**
     * Starts over from an empty list so the "current" load does not append to old entries. The
     * adapter is told at once, so it never counts the rows that are gone.
     */
    public void reloadFragment() {
        subSummaryList.subSummaryList.clear();
        subscriptionListAdapter.notifyDataSetChanged();
        getSubscriptionSummaryList("current");
    }

    /**
     * Shown at the start of each load and hidden again in both callbacks.
     */
    void showMySubscriptionListLoad() {
        mySubscriptionListLoad.setVisibility(View.VISIBLE);
    }

    void hideMySubscriptionListLoad() {
        mySubscriptionListLoad.setVisibility(View.GONE);
    }

    // show or hide the call result text and the reload button
    private void showhideTextReload(int visibility) {
        callResultMySubscriptionList.setVisibility(visibility);
        reloadMySubscriptionList.setVisibility(visibility);
    }

    /**
     * Shows or hides the label; each load hides it first, and a successful reply shows it again
     * when no subscriptions are listed.
     */
    private void showhideLabel(int visibility) {
        mySubscriptionLabel.setVisibility(visibility);
    }
}
