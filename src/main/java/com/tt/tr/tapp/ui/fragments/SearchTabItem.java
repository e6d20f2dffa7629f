/*
 * Shows one tab of search results: given a category type and a query, it asks the server for
 * matching items through Retrofit and lists them in a RecyclerView. The request starts in
 * onCreate, and its response appends to searchItems, the list the adapter is built with in
 * onCreateView, then tells the adapter to redraw. Choosing an item reaches onSelectItem through
 * the adapter, which passes it to the host activity and goes back. Pulling to refresh only stops
 * the spinner and fetches nothing.
 */
package com.tt.tr.tapp.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.SearchTabItemAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.search.SearchItem;
import com.tt.tr.tapp.model.search.SearchedCategoryItems;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.views.DividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**********************************************************
 **** Fragment for all tab items for the Search tab ****
 *********************************************************/

public class SearchTabItem extends Fragment {
    /**
     * Tag for the response and failure log lines.
     */
    private static final String TAG = "SearchTabItem";
    /**
     * Bundle keys written by newInstance and read in onCreate.
     */
    private static final String TYPE_CATEGORY = "type_category";
    private static final String ARG_QUERY = "arg_query";

    private String typeCategory;
    private String argQuery;

    private RecyclerView recyclerTabItem;
    private SearchTabItemAdapter searchTabItemAdapter;
    private SwipeRefreshLayout swipeRefreshTabItem;

    private OnTabFragmentInteractionListener mListener;

    /**
     * Created with the fragment so it exists before the request or the adapter; items are only
     * ever added, never cleared.
     */
    private ArrayList<SearchItem> searchItems = new ArrayList<>();

    public SearchTabItem() {
        // Required empty public constructor
    }

    public static SearchTabItem newInstance(String typeQuery, String query) {
        SearchTabItem fragment = new SearchTabItem();
        Bundle args = new Bundle();
        args.putString(TYPE_CATEGORY, typeQuery);
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeCategory = getArguments().getString(TYPE_CATEGORY);
            argQuery = getArguments().getString(ARG_QUERY);
        }
        // The fetch runs when the fragment is created, not each time its view is rebuilt, so
        // returning from the back stack does not refetch.
        getSearchedItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_tab_item, container, false);
        swipeRefreshTabItem = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_search_tab_item);
        recyclerTabItem = (RecyclerView) view.findViewById(R.id.tab_item_recycler);
        // Item changes do not resize the RecyclerView itself, which lets it skip relayout.
        recyclerTabItem.setHasFixedSize(true);
        recyclerTabItem.setItemAnimator(new DefaultItemAnimator());
        recyclerTabItem.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        // The adapter gets this fragment so a tap can call onSelectItem.
        searchTabItemAdapter = new SearchTabItemAdapter(getActivity(), searchItems, SearchTabItem.this);
        recyclerTabItem.setAdapter(searchTabItemAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerTabItem.setLayoutManager(layoutManager);

        swipeRefreshTabItem.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The posted runnable does nothing and setRefreshing(false) runs at once
                        // rather than after 500 ms, so a pull only flashes the indicator.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 500);
                        swipeRefreshTabItem.setRefreshing(false);
                    }
                }
        );

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is required to implement OnTabFragmentInteractionListener.
        if (context instanceof OnTabFragmentInteractionListener) {
            mListener = (OnTabFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onSelectItem does nothing after detach.
        mListener = null;
    }


    /**
     * Implemented by the host activity to receive the chosen search item.
     */
    public interface OnTabFragmentInteractionListener {
        void onTabFragmentInteraction(SearchItem item);
    }

    /**
     * Does nothing while detached, so the back press happens only when the item was delivered.
     */
    public void onSelectItem(SearchItem item) {
        if (mListener != null) {
            mListener.onTabFragmentInteraction(item); //sends the clicked search item to the host activity
            getActivity().onBackPressed();
        }
    }

    private void getSearchedItems() {

        // A new Retrofit client with a Gson converter is built for each fetch, pointed at
        // BASE_URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TrillTaleAPI apiService = retrofit.create(TrillTaleAPI.class);
        PreferManagerUser preferManagerUser = new PreferManagerUser(getActivity());
        // The stored user id is sent along with the category type and query.
        String user_trillId = preferManagerUser.getKeyUserTrillId();

        Call<SearchedCategoryItems> call = apiService.getSearchCategoryItems(typeCategory, argQuery, user_trillId);
        // Retrofit runs the call in the background and on Android delivers both callbacks on the
        // main thread, so the adapter can be touched directly.
        call.enqueue(new Callback<SearchedCategoryItems>() {
            @Override
            public void onResponse(Call<SearchedCategoryItems> call, Response<SearchedCategoryItems> response) {
                // Logs the body as pretty JSON; a missing body logs as null.
                Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                // error responses carry no body
                if (response.body() == null) {
                    return;
                }
                // Appends rather than replaces, so each response adds to whatever is already
                // listed.
                searchItems.addAll(response.body().itemName);
                searchTabItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<SearchedCategoryItems> call, Throwable t) {
                Log.i(TAG, "" + t.getMessage());
                // A network or parsing failure shows a short toast; the list stays as it was.
                Toast.makeText(getActivity(), "Failed to reach the server !!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
