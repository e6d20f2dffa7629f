/*
 * Shows shops near the user both as clustered markers on a Google map and as a list in a
 * sliding-up panel, loading them page by page from the server through Retrofit. getNearByRetailer
 * builds each request from the stored location and the static supplier filter and search item,
 * appends a loading row, and on the reply appends the shops to the shared list and, once the map
 * is ready, adds their markers. onCreateView starts the first load while onViewCreated asks for
 * the map; onMapReady then sets up clustering, marker clicks, styling and the camera, and adds
 * markers for shops that arrived before it. The public setUserFilters and setSearchItem reset
 * paging, clear the list and markers, and start a fresh load.
 */
package com.tt.tr.tapp.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.FarmItemsAdapter;
import com.tt.tr.tapp.adapters.FiltersItemAdapter;
import com.tt.tr.tapp.constants.DataConstants;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.OwnIconRendered;
import com.tt.tr.tapp.helper.ViewUtils;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.MapCluster;
import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.farm.FarmFilterListItem;
import com.tt.tr.tapp.model.retailer.NearByShops;
import com.tt.tr.tapp.model.retailer.Shop;
import com.tt.tr.tapp.model.retailer.ShopList;
import com.tt.tr.tapp.model.search.SearchItem;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.activities.MyRewardsActivity;
import com.tt.tr.tapp.views.DividerItemDecoration;
import com.tt.tr.tapp.views.WidthFitSquareLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as its own map callback and panel listener: onMapReady arrives after initializeMap passes
 * this to getMapAsync, and panel events after onViewCreated registers it.
 */
public class FarmFragment extends Fragment implements OnMapReadyCallback
        , SlidingUpPanelLayout.PanelSlideListener {

    public static final String TAG_FARM = "FarmFragment";
    private GoogleMap mMap;
    /**
     * Holds the listed shops, with a null entry at the end while a request runs; it is handed to
     * FarmItemsAdapter, and each change here is followed by notifyDataSetChanged. Only
     * setUserFilters and setSearchItem clear it, so successive pages append to it.
     */
    private ShopList shopListNearBy = new ShopList();
    private FarmItemsAdapter adapter;
    private FiltersItemAdapter filtersItemAdapter;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Set to this instance in onCreate; passed to FiltersItemAdapter and used by
     * setUpPanelAndAlbumCoverHeight to reach the view and panel.
     */
    private FarmFragment fragment;
    private ClusterManager<MapCluster> mClusterManager;
    /**
     * Like the other static fields, it outlives this instance and is shared by every FarmFragment.
     */
    private static int pageSize = 10;
    /**
     * The page sent with each request; setUserFilters and setSearchItem set it back to 1, the only
     * page on which getNearByRetailer accepts a new supplier list or search item.
     */
    private static int pageNo = 1;
    /**
     * Sent with every request and kept between calls, so a reload repeats the last filter;
     * getNearByRetailer decides when they are replaced.
     */
    private static ArrayList<String> supplierId;
    private static SearchItem searchItem;
    /**
     * Farm names shown as filter chips; the list object is handed to FiltersItemAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> filterItems = new ArrayList<>();
    private FloatingActionButton recenterLocation, filter;
    private ImageView clear;
    private CardView resetFilterCard;
    private RecyclerView recyclerView, recyclerViewFilters;
    private AppCompatImageView icRewardsButton;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Set in onMapReady once the cluster manager exists; until then results go to the list only.
     */
    private boolean mapReady = false;
    private FloatingActionButton trillCart;
    private Location mLastKnownLocation;
    private SupportMapFragment mapFragment;
    /**
     * True from just before a request is enqueued until its reply or failure is handled;
     * onMapReady reads it to leave markers to a running request.
     */
    private boolean calling = false;
    /**
     * The latest near-by request. An earlier one still answering is ignored, since a filter or
     * search started after it has cleared the list for its own results.
     */
    private Call<ShopList> nearByCall;

    TextView callResultShopList, shopLabel;
    Button reloadShopList;

    /**
     * The list row last pressed after a marker tap, shared by the two delayed runnables in
     * onClusterItemClick.
     */
    CardView v;


    public FarmFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The location client is made here because both the recenter button and setMyLocation
            // read the last known location from it.
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
            fragment = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_farm, container, false);
        try {
            Log.i(TAG_FARM, "Fragment Pushed");
            resetFilterCard = view.findViewById(R.id.resetFilterCard);
            shopLabel = view.findViewById(R.id.shopLabel);
            callResultShopList = view.findViewById(R.id.callResultShopList);
            reloadShopList = view.findViewById(R.id.reloadShopList);
            // Retries with the current pageNo and the stored filters. Because scrolled is false,
            // the supplier filter and search item of the failed load are kept.
            reloadShopList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showhideTextReload(View.GONE);
                    getNearByRetailer(null, null, false);
                }
            });
            recyclerViewFilters = view.findViewById(R.id.recycler_view_filters);
            recyclerViewFilters.setHasFixedSize(true);
            recyclerViewFilters.setItemAnimator(new DefaultItemAnimator());
            // Filter chips sit in a single horizontally scrolling row.
            RecyclerView.LayoutManager layoutManagerFilters = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewFilters.setLayoutManager(layoutManagerFilters);
            filtersItemAdapter = new FiltersItemAdapter(getActivity(), filterItems, fragment);
            recyclerViewFilters.setAdapter(filtersItemAdapter);

            recenterLocation = view.findViewById(R.id.floatingLocationRecenter);
            filter = view.findViewById(R.id.floatingFilterButton);
            clear = view.findViewById(R.id.floatingClearButton);

            slidingUpPanelLayout = view.findViewById(R.id.map_sliding_layout);

            recyclerView = view.findViewById(R.id.map_recycler_view);
            adapter = new FarmItemsAdapter(getActivity(), shopListNearBy);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null));
            recyclerView.setAdapter(adapter);
            icRewardsButton = view.findViewById(R.id.icRewardsButton);
            icRewardsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myRewardsInetent = new Intent(getActivity(), MyRewardsActivity.class);
                    startActivity(myRewardsInetent);
                }
            });

            // First load, started as the view is built. scrolled is true, so the supplier filter
            // is reset to an empty list and a missing search item gets a default; the map is not
            // ready yet, so onMapReady adds these markers later.
            getNearByRetailer(null, null, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            slidingUpPanelLayout.addPanelSlideListener(this);
            slidingUpPanelLayout.setAntiDragView(view.findViewById(R.id.draggable_area));
            // Opens FilterFarmFragment in the other container and puts it on the back stack, so
            // Back closes it and returns here.
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    FilterFarmFragment filterFragment = new FilterFarmFragment();
                    ft.setCustomAnimations(R.anim.slide_up_filter, R.anim.slide_down_filter);
                    ft.replace(R.id.fragment_container_other, filterFragment, "FilterUserFrag");
                    ft.addToBackStack("FilterUserFrag");
                    ft.commit();
                }
            });
            // Clears the chips and hides the filter row only; no request is made, and the stored
            // supplierId and the listed shops stay as they are until the next load.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterItems.clear();
                    filtersItemAdapter.notifyDataSetChanged();
                    resetFilterCard.setVisibility(View.INVISIBLE);
                    clear.setVisibility(View.INVISIBLE);
                    recyclerViewFilters.setVisibility(View.INVISIBLE);
                }
            });
            // Requests the map; the rest of the map setup continues in onMapReady.
            initializeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one page request and merges its answer into the list. supId and searchItem replace the
     * stored filter only when pageNo is 1, and scrolled true with a null argument resets that part
     * to its default. For example setUserFilters passes farm ids with scrolled false at page 1, so
     * supplierId becomes those ids while the stored search item stays. An exception while building
     * the request, such as an unparsable stored coordinate, is caught before onPreExecute, so no
     * loading row appears.
     */
    public void getNearByRetailer(ArrayList<String> supId, SearchItem searchItem, boolean scrolled) {
        try {

            // Hides the empty-result label; onResponse shows it again if the list ends up empty.
            showhideLabel(View.GONE);
            Log.i(TAG_FARM, "Called getNearByRetailer");

            Retrofit retrofit;
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();
            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);
            NearByShops nearByShops = new NearByShops();
            PreferManagerUser prefs = new PreferManagerUser(getActivity());
            // Coordinates are read from preferences as strings; the recenter button writes new
            // ones there, so the next request searches around them.
            TrillLocation trillLocation = new TrillLocation(Double.parseDouble(prefs.getUserLocLat()), Double.parseDouble(prefs.getUserLocLong()));
            // A non-null searchItem is ignored past page 1, so later pages keep the search the
            // first page used.
            if (FarmFragment.searchItem == null && scrolled) {
                FarmFragment.searchItem = new SearchItem("", "", "", 2);
            } else if (pageNo == 1 && searchItem != null) {
                Log.i(TAG_FARM, "searchItem initialize");
                FarmFragment.searchItem = searchItem;
            }
            // Unlike the search item, the supplier list is reset on every scrolled call with a
            // null supId, even when one was stored.
            if (supId == null && scrolled) {
                FarmFragment.supplierId = new ArrayList<>();
            } else if (pageNo == 1 && supId != null) {
                Log.i(TAG_FARM, "supplier Id initialize");
                FarmFragment.supplierId = supId;
            }
            nearByShops.trillLocation = trillLocation;
            nearByShops.supplierIds = FarmFragment.supplierId;
            nearByShops.searchedItem = FarmFragment.searchItem;
            nearByShops.pageNo = pageNo;
            nearByShops.pageSize = pageSize;

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Log.i(TAG_FARM + "Request Body", gson.toJson(nearByShops));
            Call<ShopList> call = trillTaleAPI.getNearByRetailer(nearByShops, new PreferManagerUser(getActivity()).getKeyUserTrillId(), "API_KEY_PLACEHOLDER");
            // The loading row, the flag and nearByCall are all set before enqueue, so the callback
            // that removes the row and compares against nearByCall finds them in place.
            onPreExecute();
            calling = true;
            nearByCall = call;
            call.enqueue(new Callback<ShopList>() {
                @Override
                public void onResponse(Call<ShopList> call, Response<ShopList> response) {
                    if (call != nearByCall) {
                        return;
                    }
                    try {
                        // The loading row goes first, because onPostExecute removes the last entry
                        // and the new shops are appended after it.
                        onPostExecute();
                        calling = false;
                        if (response.isSuccessful()) {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Log.i(TAG_FARM, gson.toJson(response.body()));
                            // Appends, so pages build up in one list until a filter or search
                            // clears it.
                            shopListNearBy.shopList.addAll(response.body().shopList);
                            adapter.notifyDataSetChanged();
                            // Results that arrive before onMapReady sets mapReady go to the list
                            // only; onMapReady adds their markers then.
                            if (mapReady)
                                addMarkerToMap(response.body());
                            if (shopListNearBy.shopList.size() == 0) {
                                showhideLabel(View.VISIBLE);
                            }
                        } else {
                            Log.i(TAG_FARM, "Some technical issue");
                            // A failed page leaves earlier results on screen; the reload prompt
                            // appears only when nothing is listed.
                            if (shopListNearBy.shopList.size() == 0) {
                                showhideTextReload(View.VISIBLE);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ShopList> call, Throwable t) {
                    if (call != nearByCall) {
                        return;
                    }
                    try {
                        Log.i(TAG_FARM, t.getMessage() + "");
                        t.printStackTrace();
                        // Same cleanup as a reply: the flag is cleared and the loading row removed
                        // before the reload prompt is considered.
                        calling = false;
                        onPostExecute();
                        if (shopListNearBy.shopList.size() == 0) {
                            showhideTextReload(View.VISIBLE);
                        }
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
     * Appends a null entry as the loading row; recyclerView.post defers the refresh to a later
     * pass of the UI thread's message queue.
     */
    private void onPreExecute() {
        try {
            shopListNearBy.shopList.add(null);
            recyclerView.post(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the last entry, which is the loading row only while nothing was appended after
     * onPreExecute; on an empty list the remove throws and is caught.
     */
    private void onPostExecute() {
        try {
            shopListNearBy.shopList.remove(shopListNearBy.shopList.size() - 1);
            recyclerView.post(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getMapAsync delivers onMapReady to this fragment once the map in map_fragment_content is
     * ready; a missing child map fragment ends in the catch and the map stays unset.
     */
    private void initializeMap() {
        try {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment_content);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;
            // The 45-pixel top padding shifts the map's controls and camera centre down by that
            // amount.
            mMap.setPadding(0, 45, 0, 0);
            // The panel height is worked out here from measured view heights; see
            // setUpPanelAndAlbumCoverHeight.
            setUpPanelAndAlbumCoverHeight();

            // Recenter checks only fine location permission and does nothing without it. It
            // animates to zoom 12 and saves the position for the next getNearByRetailer call.
            recenterLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mFusedLocationProviderClient.getLastLocation()
                            .addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));
                                        new PreferManagerUser(getActivity()).setUserLongLat(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
                                    }
                                }
                            });
                }
            });

            // OwnIconRendered draws the markers and clusters managed here.
            mClusterManager = new ClusterManager<MapCluster>(getActivity(), mMap);
            mClusterManager.setRenderer(new OwnIconRendered(getActivity(), mMap,
                    mClusterManager));

            mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapCluster>() {
                @Override
                public boolean onClusterClick(Cluster<MapCluster> cluster) {

                    // Zooms one level in around the cluster, rounded down: a zoom of 10.6 gives
                    // floor(11.6) = 11.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cluster.getPosition().latitude, cluster.getPosition().longitude), (float)(Math.floor(mMap.getCameraPosition().zoom + 1))));

                    return false;
                }
            });

            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapCluster>() {
                @Override
                public boolean onClusterItemClick(MapCluster mapCluster) {

                    // shopID links the tapped marker to a list entry through Shop.shopId, the
                    // value addMarkerToMap gave it; with no match the list is left unchanged.
                    String shopID = mapCluster.shopID;
                    // The list is modified inside the for-each. The break right after is what
                    // stops the next iteration from throwing ConcurrentModificationException. The
                    // loading row is a null entry, passed over.
                    for (Shop shop : shopListNearBy.shopList) {
                        if (shop != null && shop.shopId.equals(shopID)) {
                            // Move this shop to the top of the list
                            shopListNearBy.shopList.remove(shop);
                            shopListNearBy.shopList.add(0, shop);
                            adapter.notifyDataSetChanged();

                            // The short delay lets the RecyclerView rebind after
                            // notifyDataSetChanged before position 0 is looked up. The view is
                            // stored in v for the release step below; a list not laid out again
                            // yet has no row to press.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView.ViewHolder top = recyclerView.findViewHolderForAdapterPosition(0);
                                    if (top == null) {
                                        return;
                                    }
                                    v = (CardView) top.itemView;
                                    v.setClickable(true);
                                    v.setEnabled(true);
                                    v.setPressed(true);
                                }
                            }, 1);
                            Log.i(TAG_FARM, "manually performing");

                            // Releases the pressed state 250 ms later and reuses the v set by the
                            // first runnable, when it pressed one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (v != null) {
                                        v.setPressed(false);
                                    }
                                }
                            }, 250);
                            break;
                        }
                    }
                    return false;
                    // Pass false if you want the default behaviour which is
                    // A) Display an InfoWindow with content from
                    // getTitle() and getSnippet().
                    // B) Move the camera so that the Marker is in the center of the map.
                    // C) Set this Marker to be focused, meaning the InfoWindow
                    // is anchored to the Marker.
                }
            });

            if(shopListNearBy!=null || !shopListNearBy.shopList.isEmpty())
            {
                // mapReady is set here, after the cluster manager exists, so addMarkerToMap called
                // from onResponse has a manager to add to.
                mapReady = true;
                // Shops listed before the map was ready get their markers now. While a load is
                // still running the list ends in its loading row, and that load's answer adds
                // the markers instead.
                if (!calling) {
                    addMarkerToMap(shopListNearBy);
                }
            }

            try {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                boolean success = mMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                getContext(), R.raw.map_style_ogro));

                if (!success) {
                    Log.e("MapsActivityRaw", "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Log.e("MapsActivityRaw", "Can't find style.", e);
            }
            // The cluster manager receives camera-idle and marker-click events from the map, which
            // is how it re-clusters after the camera moves and routes taps to the two listeners
            // above.
            mMap.setOnCameraIdleListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);
            // Both fine and coarse location are required. Returning here skips the my-location
            // layer, and setMyLocation is not called.
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                Toast.makeText(getActivity(), "GPS Permission failed", Toast.LENGTH_LONG).show();
                return;
            }
            // The my-location dot is shown but its button and the map toolbar are hidden; the
            // recenter button covers that role.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);

            // Moves the camera to the last known device location, or to the default location.
            setMyLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the camera without animation to the last known location at zoom 12; a null location or
     * a failed task both fall back to DataConstants.mDefaultLocation at the same zoom. The
     * listener is bound to the activity, so it is removed when the activity stops.
     */
    public void setMyLocation() {
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                return;
            }
            mFusedLocationProviderClient.getLastLocation().
                    addOnCompleteListener(getActivity(), new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (task.isSuccessful()) {
                                // Set the map's camera position to the current location of the device.
                                mLastKnownLocation = (Location) task.getResult();
                                if (mLastKnownLocation != null) {
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnownLocation.getLatitude(),
                                            mLastKnownLocation.getLongitude()), 12));
                                } else {
                                    mMap.moveCamera(CameraUpdateFactory
                                            .newLatLngZoom(DataConstants.mDefaultLocation, 12));
                                }
                            } else {
                                Log.d("FarmFragment", "Current location is null. Using defaults.");
                                Log.e("FarmFragment", "Exception: %s", task.getException());
                                mMap.moveCamera(CameraUpdateFactory
                                        .newLatLngZoom(DataConstants.mDefaultLocation, 12));
                                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns each shop into a MapCluster at its location and adds it to the cluster manager, then
     * re-clusters once after the loop. Each entry must be a real shop, since a null loading row
     * would throw; that is why onMapReady skips this while a request is running. An exception
     * stops the loop, keeping items already added and skipping cluster().
     */
    public void addMarkerToMap(ShopList shopList) {
        try {
            for (int i = 0; i < shopList.shopList.size(); i++) {
                Shop shop = shopList.shopList.get(i);
                MapCluster clusterItem = new MapCluster(shop.shopLocation.lat, shop.shopLocation.lon, shop.shopId, shop.markerName, shop.shopType);
                mClusterManager.addItem(clusterItem);
            }
            mClusterManager.cluster();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the sliding panel from measured heights. The cover height is the panel layout's height
     * minus map_content's height plus the status bar padding, and the panel needs at least 96 dp
     * plus that padding. Example: heights 1920 and 1500 with padding 72 give 1920 - 1500 + 72 =
     * 492; if 96 dp comes to 288 px the minimum is 360, so the panel height becomes 492.
     */
    public void setUpPanelAndAlbumCoverHeight() {
        try {
            WidthFitSquareLayout mapCoverContainer = (WidthFitSquareLayout) fragment.getView()
                    .findViewById(R.id.map_cover_container);
            int statusBarHeight = fragment.getResources()
                    .getDimensionPixelSize(R.dimen.status_bar_padding);
            int albumCoverHeight = ((fragment.slidingUpPanelLayout.getHeight() - fragment.getView()
                    .findViewById(R.id.map_content)
                    .getHeight() + statusBarHeight));
            Log.i("data ", fragment.slidingUpPanelLayout.getHeight() + "  " +
                    fragment.getView().findViewById(R.id.map_content).getHeight() + albumCoverHeight);

            int panelHeight = (int) ViewUtils.convertDpToPixel(96,
                    fragment.getResources()) + statusBarHeight;

            Log.i("PanelHeight", "" + panelHeight);

            // When the cover is shorter than the minimum, the container's height is cut by the
            // shortfall: a cover of 300 against a minimum of 360 takes 60 px off it.
            if (albumCoverHeight < panelHeight) {
                Log.i("Farm", "Calling");
                ViewGroup.LayoutParams layoutParams = mapCoverContainer.getLayoutParams();
                layoutParams.height = (mapCoverContainer.getHeight() - (panelHeight -
                        albumCoverHeight));
                mapCoverContainer.forceSquare(true);
            }
            fragment.slidingUpPanelLayout.setPanelHeight(Math.max(panelHeight, albumCoverHeight));
            fragment.slidingUpPanelLayout.findViewById(R.id.map_panel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        try {
            // Only two states act: a collapsed panel stops the list's scroll, and an anchored
            // panel is sent straight on to collapsed, so it does not rest half open.
            switch (newState) {
                case COLLAPSED:
                    onPanelCollapsed(panel);
                    break;
                case ANCHORED:
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPanelCollapsed(View panel) {
        recyclerView.stopScroll();
    }

    /**
     * Applies a new farm filter: chip names come from farmName and ids from farmId, paging
     * restarts at 1, the list and map markers are cleared, and a fresh load sends the ids.
     * scrolled is false, so the stored search item is kept. An empty items list still shows the
     * filter row and sends an empty supplier list.
     */
    public void setUserFilters(ArrayList<FarmFilterListItem> items) {
        try {
            ArrayList<String> farmIds = new ArrayList<>();
            if (!filterItems.isEmpty())
                filterItems.clear();
            for (FarmFilterListItem item : items) {
                filterItems.add(item.farmName);
                farmIds.add(item.farmId);
                Log.i("Farm Check", item.farmName);
            }
            recyclerViewFilters.setVisibility(View.VISIBLE);
            clear.setVisibility(View.VISIBLE);
            resetFilterCard.setVisibility(View.VISIBLE);
            filtersItemAdapter.notifyDataSetChanged();
            pageNo = 1;
            shopListNearBy.shopList.clear();
            adapter.notifyDataSetChanged();
            mClusterManager.clearItems();
            getNearByRetailer(farmIds, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a search: chips are cleared and hidden, paging restarts, shops and markers are
     * cleared, and the stored supplier list is emptied in place, so the load sends the search item
     * with no supplier ids.
     */
    public void setSearchItem(SearchItem reatailerItem) {
        try {
            Log.i(TAG_FARM, reatailerItem.name);
            mClusterManager.clearItems();
            recyclerViewFilters.setVisibility(View.INVISIBLE);
            clear.setVisibility(View.INVISIBLE);
            filterItems.clear();
            resetFilterCard.setVisibility(View.INVISIBLE);
            filtersItemAdapter.notifyDataSetChanged();
            pageNo = 1;
            shopListNearBy.shopList.clear();
            supplierId.clear();
            adapter.notifyDataSetChanged();
            getNearByRetailer(null, reatailerItem, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the reset card, the clear button and the chip row together, the same three
     * views the clear button and setUserFilters change.
     */
    public void setVisibilityOfFilters(int visibility) {

        resetFilterCard.setVisibility(visibility);
        clear.setVisibility(visibility);
        recyclerViewFilters.setVisibility(visibility);
    }

    /**
     * The failure message and the reload button appear and disappear together.
     */
    private void showhideTextReload(int visibility) {
        callResultShopList.setVisibility(visibility);
        reloadShopList.setVisibility(visibility);
    }

    /**
     * Used for the label shown when a successful load leaves the list empty.
     */
    private void showhideLabel(int visibility) {
        shopLabel.setVisibility(visibility);
    }


}
