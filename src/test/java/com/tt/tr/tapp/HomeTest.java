/*
 * Robolectric tests for MainActivity's home screen: the shop list, the map inside the fragment
 * tagged "ogro", the farm filter and the search overlay. Each test starts with home() for a test
 * user, then polls with waitFor, because shops and markers arrive asynchronously from the test
 * server. The private helpers read the list through its cards (shopsIn, card, waitForShops) and
 * find map markers by title. Assertions therefore check what is on screen rather than adapter
 * data.
 */
package com.tt.tr.tapp;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.farm.FarmFilterListItem;
import com.tt.tr.tapp.ui.activities.MainActivity;
import com.tt.tr.tapp.ui.activities.RetailerDetailActivity;
import com.tt.tr.tapp.ui.fragments.FarmFragment;
import com.tt.tr.tapp.ui.fragments.TabbedSearchFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's shops on the list and the map, the farm filter and the search.
 */
public class HomeTest extends ServerTest {

    @Test
    public void shopsNearMeInListAndOnMap() throws Exception {
        MainActivity main = home("T1001");
        List<String> shops = waitForShops(main, 5);
        // Nearest first from the stored default location; the closed shop is listed too
        assertEquals("Fresh Basket", shops.get(0));
        assertTrue(shops.contains("Orchard Corner"));
        // A shop's marker is titled with its marker name and stands at the shop
        GoogleMap map = map(main);
        // Markers are added only after the map is ready and the shops have loaded, so the test
        // waits for the one titled CM.
        waitFor(() -> marker(map, "CM") != null);
        // The position must match to within 1e-9 degrees.
        assertEquals(12.958, marker(map, "CM").getPosition().latitude, 1e-9);
        assertEquals(77.701, marker(map, "CM").getPosition().longitude, 1e-9);
    }

    @Test
    public void locationIsAskedBeforeTheMap() throws Exception {
        storeLogin("T1001");
        // With a stored login, launching leads to MainActivity, which asks for fine location
        // first.
        launch();
        MainActivity main = next(MainActivity.class);
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        // The home fragment is added only after the permission answer, so it is absent while the
        // request is pending.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ogro"));
        // Refused: the home screen still comes, without the map's location
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        waitForShops(main, 5);
        waitFor(() -> "GPS Permission failed".equals(ShadowToast.getTextOfLatestToast()));
        // The map still answers taps: its cluster zooms one level in
        GoogleMap map = map(main);
        waitFor(() -> cluster(map) != null);
        float zoom = map.getCameraPosition().zoom;
        map.tapMarker(cluster(map));
        // Example: from zoom 11.5 the camera must reach floor(12.5) = 12, and from 11.0 it must
        // also reach 12.
        waitFor(() -> map.getCameraPosition().zoom == (float) Math.floor(zoom + 1));
    }

    @Test
    public void emptyAnswerAndFailedCall() throws Exception {
        // A stored location of 0, 0 gets no shops, so the empty label shows and the adapter holds
        // nothing.
        new PreferManagerUser(RuntimeEnvironment.getApplication()).setUserLongLat("0.0", "0.0");
        MainActivity main = home("T1001");
        waitFor(() -> view(main, R.id.shopLabel).getVisibility() == View.VISIBLE);
        assertEquals(0, list(main).getAdapter().getItemCount());

        // A call that can't reach the server offers a reload, which works once it can
        new PreferManagerUser(main).setUserLongLat("77.617963", "12.883422");
        // Port 1 on the loopback address refuses the connection, so the reload call fails and the
        // reload button shows. The static BASE_URL is restored to the test server straight after.
        ServerLinkConstants.BASE_URL = "http://127.0.0.1:1/";
        view(main, R.id.reloadShopList).performClick();
        waitFor(() -> view(main, R.id.reloadShopList).getVisibility() == View.VISIBLE);
        ServerLinkConstants.BASE_URL = server.url();
        view(main, R.id.reloadShopList).performClick();
        waitForShops(main, 5);
        // After a successful reload, the call-result view is hidden again.
        assertEquals(View.GONE, view(main, R.id.callResultShopList).getVisibility());
    }

    @Test
    public void recentreAndTapMarkerAndCluster() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.95);
        here.setLongitude(77.70);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The last known GPS fix is set before the home screen opens, so the first camera target
        // is this point.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = home("T1001");
        waitForShops(main, 5);
        GoogleMap map = map(main);
        waitFor(() -> map.getCameraPosition().target.latitude == 12.95);

        // Re-centre after moving: the camera follows and the location is stored
        here.setLatitude(12.90);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        view(main, R.id.floatingLocationRecenter).performClick();
        waitFor(() -> map.getCameraPosition().target.latitude == 12.90);
        // The new latitude is stored in preferences as a string, here "12.9".
        assertEquals("12.9", new PreferManagerUser(main).getUserLocLat());

        // The farthest shop's marker brings it to the top of the list
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new com.google.android.gms.maps.model.LatLng(12.883422, 77.617963), 12));
        // The camera is moved first, then the test waits until CM's own marker is present before
        // tapping it.
        waitFor(() -> marker(map, "CM") != null);
        map.tapMarker(marker(map, "CM"));
        waitFor(() -> "City Mart".equals(shopsIn(main).get(0)));

        // A cluster zooms one level in
        float zoom = map.getCameraPosition().zoom;
        // cluster() returns any marker whose title is a count.
        map.tapMarker(cluster(map));
        waitFor(() -> map.getCameraPosition().zoom == (float) Math.floor(zoom + 1));
    }

    @Test
    public void openShopClosedShopAndNavigation() throws Exception {
        MainActivity main = home("T1001");
        waitForShops(main, 5);
        RecyclerView list = list(main);
        // Orchard Corner is the closed shop: tapping its card shows only a toast, and its
        // navigation button ends in the no-map toast.
        card(list, "Orchard Corner").performClick();
        assertEquals("Shop Temporary closed for Ordering.", ShadowToast.getTextOfLatestToast());
        card(list, "Orchard Corner").findViewById(R.id.shop_navigation).performClick();
        assertEquals("Sorry Google map not found!", ShadowToast.getTextOfLatestToast());

        card(list, "Fresh Basket").performClick();
        // An open shop's card starts RetailerDetailActivity with the shop's id, organisation,
        // title and address as extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RetailerDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("S01", started.getStringExtra("shopID"));
        assertEquals("R01", started.getStringExtra("retOrgId"));
        assertEquals("Fresh Basket", started.getStringExtra("shopTitle"));
        assertEquals("HSR Layout, Bengaluru", started.getStringExtra("shopSAdd"));
    }

    @Test
    public void filterByFarmsThenRemoveAndClear() throws Exception {
        MainActivity main = home("T1001");
        waitForShops(main, 5);
        // Filtering by one farm reloads the list with the two shops it supplies and adds one chip
        // to the filter row.
        filterBy(main, "Hill Orchards");
        RecyclerView chips = (RecyclerView) view(main, R.id.recycler_view_filters);
        List<String> supplied = waitForShops(main, 2);
        assertTrue(supplied.contains("Orchard Corner") && supplied.contains("City Mart"));
        assertEquals(1, chips.getAdapter().getItemCount());

        // Removing the last chip hides the filter row; a quick second tap on it does nothing
        layout(chips);
        chips.getChildAt(0).findViewById(R.id.filterItemClose).performClick();
        chips.getChildAt(0).findViewById(R.id.filterItemClose).performClick();
        assertEquals(0, chips.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, chips.getVisibility());

        filterBy(main, "Green Valley Farm");
        waitFor(() -> chips.getAdapter().getItemCount() == 1);
        // The clear button removes every chip and hides itself.
        view(main, R.id.floatingClearButton).performClick();
        assertEquals(0, chips.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, view(main, R.id.floatingClearButton).getVisibility());
    }

    @Test
    public void filteredLoadsThatAreRefusedOrOverlap() throws Exception {
        MainActivity main = home("T1001");
        waitForShops(main, 5);
        GoogleMap map = map(main);
        waitFor(() -> marker(map, "CM") != null);
        // A marker tapped while the list reloads finds no shop to move
        main.OnUserFilterFarm(farms("F03"));
        map.tapMarker(marker(map, "CM"));
        waitForShops(main, 2);

        // A filtered load the server refuses offers a reload, which keeps the filter
        PreferManagerUser prefs = new PreferManagerUser(main);
        // A wrong user secret makes the server refuse the filtered call.
        prefs.setKeyUserSecret("stale");
        main.OnUserFilterFarm(farms("F03"));
        waitFor(() -> view(main, R.id.reloadShopList).getVisibility() == View.VISIBLE);
        prefs.setKeyUserSecret(server.data.user("T1001").secret);
        // The reload repeats the filtered call with the restored secret, so the F03 shops come
        // back rather than all five.
        view(main, R.id.reloadShopList).performClick();
        List<String> supplied = waitForShops(main, 2);
        assertTrue(supplied.contains("Orchard Corner") && supplied.contains("City Mart"));

        // Applied again before the first one's shops came: only the last one's are listed
        main.OnUserFilterFarm(farms("F01"));
        main.OnUserFilterFarm(farms("F03"));
        waitForShops(main, 2);
        // The pause gives a late answer to the F01 call time to arrive; the second wait confirms
        // the list still holds only F03's two shops.
        Thread.sleep(300);
        supplied = waitForShops(main, 2);
        assertTrue(supplied.contains("Orchard Corner") && supplied.contains("City Mart"));
    }

    @Test
    public void farmTicksStayWithTheirFarmsWhenScrolled() throws Exception {
        MainActivity main = home("T1001");
        RecyclerView farms = farmFilter(main);
        // The row height is taken from the first laid-out row; later the list is sized to exactly
        // this height.
        int height = farms.getChildAt(0).getHeight();
        String ticked = text(farms.getChildAt(0), R.id.farmName);
        // Ticks the first farm, so afterwards only that farm's row may show a checked box.
        farms.getChildAt(0).findViewById(R.id.checkboxFilters).performClick();
        // A list one row high that keeps no spare rows: each row's view comes back for another farm
        farms.setItemViewCacheSize(0);
        for (int step = 0; step < 3; step++) {
            // Each pass measures and lays out the list at 1080 x one row, checks every visible
            // row, then scrolls down one row, so the row views are rebound to other farms.
            farms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            farms.layout(0, 0, 1080, height);
            for (int i = 0; i < farms.getChildCount(); i++) {
                View row = farms.getChildAt(i);
                // The farm name is the assertion message; a row must be checked exactly when its
                // name is the ticked one.
                assertEquals(text(row, R.id.farmName), ticked.equals(text(row, R.id.farmName)),
                        ((android.widget.CheckBox) row.findViewById(R.id.checkboxFilters)).isChecked());
            }
            farms.scrollBy(0, height);
        }
    }

    @Test
    public void searchSuggestionsAndTabbedSearch() throws Exception {
        MainActivity main = home("T1002");
        waitForShops(main, 5);
        // The search menu item shows the overlay and fills its results with suggestions.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertTrue(main.materialSearchView.isShown());
        RecyclerView suggestions = main.materialSearchView.getSearchResults();
        waitFor(() -> suggestions.getAdapter().getItemCount() > 0);

        // Typing narrows the list; a shop item searches the home list for it
        main.materialSearchView.getSearchView().setQuery("mil", false);
        waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        layout(suggestions);
        assertEquals("Milk", ((TextView) suggestions.getChildAt(0).findViewById(R.id.suggestion_text)).getText().toString());
        suggestions.getChildAt(0).performClick();
        assertFalse(main.materialSearchView.isShown());
        List<String> selling = waitForShops(main, 3);
        // Picking Milk hides the overlay and narrows the home list to three shops, which excludes
        // these two.
        assertFalse(selling.contains("Orchard Corner") || selling.contains("Veggie Hub"));

        // Searched, it is history when the app next starts; that opens the tabbed search with the matching categories
        MainActivity again = home("T1002");
        shadowOf(again).clickMenuItem(R.id.action_search);
        RecyclerView history = again.materialSearchView.getSearchResults();
        again.materialSearchView.getSearchView().setQuery("mil", false);
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        layout(history);
        history.getChildAt(0).performClick();
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("SearchFrag") != null);
        TabbedSearchFragment search = (TabbedSearchFragment) again.getSupportFragmentManager().findFragmentByTag("SearchFrag");
        android.support.design.widget.TabLayout tabs = search.getView().findViewById(R.id.tabs_search);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Shop", tabs.getTabAt(2).getText().toString());

        // An item of the Farm tab searches the home list for it
        RecyclerView items = search.getView().findViewById(R.id.tab_item_recycler);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        layout(items);
        items.getChildAt(0).performClick();
        // Picking the item closes the tabbed search fragment and searches the home list, which
        // then holds three shops including City Mart, without finishing the activity.
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("SearchFrag") == null);
        assertTrue(waitForShops(again, 3).contains("City Mart"));
        assertFalse(again.isFinishing());
    }

    /**
     * Ticks the named farm's checkbox among the filter fragment's visible rows, applies the filter
     * through the toolbar's menu action, and waits until the fragment tagged FilterUserFrag is
     * removed.
     */
    private void filterBy(MainActivity main, String farmName) throws Exception {
        RecyclerView farms = farmFilter(main);
        View filter = main.getSupportFragmentManager().findFragmentByTag("FilterUserFrag").getView();
        for (int i = 0; i < farms.getChildCount(); i++) {
            View row = farms.getChildAt(i);
            if (farmName.equals(((TextView) row.findViewById(R.id.farmName)).getText().toString())) {
                row.findViewById(R.id.checkboxFilters).performClick();
            }
        }
        Toolbar toolbar = filter.findViewById(R.id.toolbar_filter_farm);
        toolbar.getMenu().performIdentifierAction(R.id.action_filter_menu, 0);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FilterUserFrag") == null);
    }

    private static ArrayList<FarmFilterListItem> farms(String farmId) {
        FarmFilterListItem farm = new FarmFilterListItem();
        // Both id and name are set to the given id; no other field is filled.
        farm.farmId = farm.farmName = farmId;
        ArrayList<FarmFilterListItem> picked = new ArrayList<>();
        picked.add(farm);
        return picked;
    }

    private static View view(MainActivity main, int id) {
        return main.findViewById(id);
    }

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.map_recycler_view);
    }

    /**
     * The shop names on the home list's cards, in order (null for the loading row).
     */
    private static List<String> shopsIn(MainActivity main) throws Exception {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(main);
        // The loop re-reads the adapter's count on every pass, and a missing list or adapter gives
        // an empty result.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // card scrolls each position into view, so cards beyond the screen are read too; a row
            // without a shopName view yields null.
            TextView name = card(list, i).findViewById(R.id.shopName);
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }

    private static List<String> waitForShops(MainActivity main, int count) throws Exception {
        final List<String> shops = new ArrayList<>();
        // The snapshot is rebuilt on every poll, so the caller gets the names as they stood when
        // the count matched and no row was still loading.
        waitFor(() -> {
            shops.clear();
            shops.addAll(shopsIn(main));
            return shops.size() == count && !shops.contains(null);
        });
        return shops;
    }

    private static View card(RecyclerView list, String shopName) throws Exception {
        // Finds the shop's position by name among the current cards; the list's context must be
        // the MainActivity.
        return card(list, shopsIn((MainActivity) list.getContext()).indexOf(shopName));
    }

    private static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Laying out after the scroll binds the holder at that position, so
        // findViewHolderForAdapterPosition can find it.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static GoogleMap map(MainActivity main) throws Exception {
        FarmFragment home = (FarmFragment) main.getSupportFragmentManager().findFragmentByTag("ogro");
        // The one-element array lets the anonymous callback pass the map back to this method.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map_fragment_content))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        return null;
    }

    private static Marker cluster(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            // Cluster markers are recognised by a title of digits with an optional trailing plus,
            // such as 5 or 10+; the first one found is returned.
            if (marker.getTitle() != null && marker.getTitle().matches("\\d+\\+?")) return marker;
        }
        return null;
    }
}
