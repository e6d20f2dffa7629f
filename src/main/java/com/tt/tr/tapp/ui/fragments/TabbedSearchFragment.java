/*
 * Shows search results for one query as swipeable tabs, one tab per category, behind a toolbar
 * with a back arrow and a search action. The query and a starting category arrive as fragment
 * arguments; the view is inflated and then the pager is filled with the two fixed "Farm" and
 * "Social" tabs, the starting category first. After that, a network request asks the server which
 * categories match the query, and each category not already shown is added as a further tab when
 * the reply arrives. Toolbar clicks are passed to the host activity through the two listener
 * interfaces, which the host must implement.
 */
package com.tt.tr.tapp.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.ViewPagerAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.search.SearchCategoryNames;
import com.tt.tr.tapp.service.TrillTaleAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TabbedSearchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TabbedSearchFragment extends Fragment {

    private static final String TAG = TabbedSearchFragment.class.getSimpleName();
    private static final String ARG_QUERY_SEARCH = "query_search";
    private static final String ARG_TYPE_CONTEXT = "type_context";

    /**
     * Titles of the two fixed tabs in the order they are shown; the server reply handler reads the
     * first two entries to skip categories that already have a tab.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mFragmentTitleList = new ArrayList<>();

    private String querySearch;
    private String typeContext;
    private ViewPagerAdapter adapter;

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private OnSearchFragmentInteractionListener mListener;
    private OnSearchCallListener mSearchCallListener;

    public TabbedSearchFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param querySearch the text being searched for.
     * @param typeContext the category shown as the first tab ("Farm" or "Social").
     * @return A new instance of fragment TabbedSearchFragment.
     */
    public static TabbedSearchFragment newInstance(String querySearch, String typeContext) {
        // Values go into the arguments bundle rather than fields so that they are restored when
        // the system recreates the fragment; onCreate reads them back.
        TabbedSearchFragment fragment = new TabbedSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY_SEARCH, querySearch);
        args.putString(ARG_TYPE_CONTEXT, typeContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both fields stay null, so the toolbar title would read "Searching :
        // null".
        if (getArguments() != null) {
            querySearch = getArguments().getString(ARG_QUERY_SEARCH);
            typeContext = getArguments().getString(ARG_TYPE_CONTEXT);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tabbed_search, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_search);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_search);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_search);

        toolbar.setTitle("Searching : " + querySearch);


        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // The menu is inflated straight into this toolbar rather than through the activity's
        // options menu, so its clicks are handled by the listener set below.
        toolbar.inflateMenu(R.menu.search_tab_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                //noinspection SimplifiableIfStatement
                if (id == R.id.action_search_tab_memu) {
                    onSearchBarOpenCall();
                    return true;
                }

                return false;
            }
        });
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter and mFragmentTitleList must exist before the request is sent,
        // because the reply handler reads both, and the tab strip is linked only after the pager
        // has its adapter so the first tabs appear.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        getCategoryNamesAndAdd();
    }

    /**
     * Builds a client for the server's base URL with Gson conversion, sends the query together
     * with the stored user id, and appends tabs for the returned categories when the asynchronous
     * reply arrives.
     */
    public void getCategoryNamesAndAdd() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);


        String trillId;
        PreferManagerUser preferManagerUser = new PreferManagerUser(getActivity());
        trillId = preferManagerUser.getKeyUserTrillId();

        Call<SearchCategoryNames> getCategoryCall = trillTaleAPI.getSearchCategoryNames(querySearch,trillId);

        getCategoryCall.enqueue(new Callback<SearchCategoryNames>() {
            @Override
            public void onResponse(Call<SearchCategoryNames> call, Response<SearchCategoryNames> response) {
                // The body is pretty-printed to the log before the null check, so an empty body is
                // logged as the text "null".
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                String json = gson.toJson(response.body());
                Log.i(TAG, json);
                SearchCategoryNames searchCategoryNames = response.body();
                // Error responses carry no body
                if (searchCategoryNames == null || searchCategoryNames.categoryName == null) {
                    return;
                }
                List<String> categoryNames = searchCategoryNames.categoryName;
                // The two fixed tabs are already shown
                categoryNames.remove(mFragmentTitleList.get(0));
                categoryNames.remove(mFragmentTitleList.get(1));

                for (String categoryName : categoryNames) {
                    // Each new tab is built with the same query, so it searches only within its
                    // own category; the adapter is told of each addition so the tab strip picks it
                    // up.
                    adapter.addFragment(SearchTabItem.newInstance(categoryName, querySearch), categoryName);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<SearchCategoryNames> call, Throwable t) {
                // A failed request is only logged, which leaves the two fixed tabs as the whole
                // result.
                Log.i(TAG, "" + t.getMessage());
            }
        });
    }

    /**
     * Decides the order of the two fixed tabs: whichever of "Farm" or "Social" the caller passed
     * is first. Any other value adds no tabs and leaves mFragmentTitleList empty.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        if (typeContext.equals("Farm")) {
            mFragmentTitleList.add("Farm");
            mFragmentTitleList.add("Social");

            adapter.addFragment(SearchTabItem.newInstance("Farm", querySearch), "Farm");
            adapter.addFragment(SearchTabItem.newInstance("Social", querySearch), "Social");

        }

        if (typeContext.equals("Social")) {
            mFragmentTitleList.add("Social");
            mFragmentTitleList.add("Farm");

            adapter.addFragment(SearchTabItem.newInstance("Social", querySearch), "Social");
            adapter.addFragment(SearchTabItem.newInstance("Farm", querySearch), "Farm");


        }

        viewPager.setAdapter(adapter);
    }

    /**
     * Forwards the toolbar search action to the host activity. The null check covers clicks that
     * arrive after onDetach has cleared the listener.
     */
    public void onSearchBarOpenCall() {
        Log.i("Calling","Called");
        if (mSearchCallListener != null) {
            mSearchCallListener.onSearchCallInteraction();
        }
    }

    /**
     * The host activity must implement both interfaces; the first one it lacks ends attachment
     * with an exception, checked in the order below.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSearchFragmentInteractionListener) {
            mListener = (OnSearchFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof OnSearchCallListener) {
            mSearchCallListener = (OnSearchCallListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSearchCallInteractionListner");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references keeps the fragment from holding the activity after detach.
        mListener = null;
        mSearchCallListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnSearchFragmentInteractionListener {
        /**
         * Declared for the host to implement, but nothing in this class calls it.
         */
        void onSearchFragmentInteraction(Uri uri);

    }

    public interface OnSearchCallListener{
        /**
         * Called when the toolbar's search menu item is tapped, letting the host reopen its search
         * bar.
         */
        void onSearchCallInteraction();
    }
}
