/*
 * Drives the shop's detail screen through the helpers inherited from ServerTest and checks what
 * the screen shows and, for ratings, what the server's data holds afterward. Every test starts
 * from openShop with the same two arguments. Lists, images and settings fill in only after the
 * server answers, so tests wait with waitFor before reading views. The cart tests follow one path:
 * choose items in a list, read the footer's item count and total, then click the footer card and
 * read the RetailerNewOrder that OrderConfirmActivity receives as its "Object" extra.
 */
package com.tt.tr.tapp;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.model.retailer.ShopFeedback;
import com.tt.tr.tapp.ui.activities.MainActivity;
import com.tt.tr.tapp.ui.activities.OrderConfirmActivity;
import com.tt.tr.tapp.ui.activities.RetailerDetailActivity;
import com.tt.tr.tapp.ui.activities.SKUImageSliderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shop's screen, opened from its card on the home list, and the way to ordering.
 */
public class ShopTest extends ServerTest {

    @Test
    public void shopScreenAndConfig() throws Exception {
        RetailerDetailActivity shop = openShop("T1001", "Fresh Basket");
        assertEquals("Fresh Basket", shop.getSupportActionBar().getTitle());
        assertEquals("HSR Layout, Bengaluru", shop.getSupportActionBar().getSubtitle());
        TabLayout tabs = shop.findViewById(R.id.tabs_retailer);
        // The fourth tab, at index 3, is the supplier list that suppliers() reads.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Suppliers", tabs.getTabAt(3).getText().toString());
        PreferManagerUser prefs = new PreferManagerUser(shop);
        // Passes once the payment settings for S01 and R01 are stored in the user's preferences
        // with the gateway flag set, which happens only after the shop's configuration comes back.
        waitFor(() -> prefs.getKeyShopPaymentMap("S01", "R01").paymentGateway);
        waitFor(() -> showsPicture(shop.findViewById(R.id.retailerProfileImage)));
    }

    @Test
    public void categoriesItemsAndCart() throws Exception {
        RetailerDetailActivity shop = openShop("T1001", "Fresh Basket");
        RecyclerView order = vegetables(shop);
        assertNotNull(row(order, R.id.retailerProductBookingItemName, "Spinach"));

        choose(order, "Tomato", 1);
        assertToast("Product added into your cart.");
        // The totals in this file fit a unit price times the choice index plus one: Tomato at 36.0
        // gives 72.0 for index 1 and 108.0 for index 2, and Spinach at 25.0 gives 25.0 and 50.0.
        assertEquals("₹72.0", text(row(order, R.id.retailerProductBookingItemName, "Tomato"), R.id.skuTotalPrice));
        choose(order, "Spinach", 0);
        // The footer sums the rows: 72.0 for Tomato plus 25.0 for Spinach gives 97.0.
        assertFooter(shop, "2 Items", "₹97.0");
        // Clicking the add button of an item already in the cart takes it out again, which the
        // toast and the drop to Spinach's 25.0 show.
        row(order, R.id.retailerProductBookingItemName, "Tomato").findViewById(R.id.retailerProductBookingItemBookAdd).performClick();
        assertToast("Product removed from your cart.");
        assertFooter(shop, "1 Item", "₹25.0");

        // An item out of stock opens no quantity choice
        row(order, R.id.productCatTitleChild, "Fruits").performClick();
        // Strawberry's row exists only after the Fruits header is clicked, so the test waits for
        // it before clicking.
        waitFor(() -> row(order, R.id.retailerProductBookingItemName, "Strawberry") != null);
        row(order, R.id.retailerProductBookingItemName, "Strawberry").findViewById(R.id.retailerProductBookingItemQuantitySelectLayout).performClick();
        assertToast("Stock is not available now.");

        // The footer card hands the cart on to ordering
        shop.findViewById(R.id.orderReviewCard).performClick();
        // getNextStartedActivity takes the intent out of Robolectric's queue, so a later call
        // returns only a newer one or null.
        Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        RetailerNewOrder newOrder = (RetailerNewOrder) confirm.getSerializableExtra("Object");
        assertEquals(1, newOrder.shopSKUItemList.itemList.size());
        assertEquals("Spinach", newOrder.shopSKUItemList.itemList.get(0).name);
        // The order carries the total as a plain number string, without the currency sign the
        // footer shows.
        assertEquals("25.0", newOrder.totalApproxiPrice);
    }

    @Test
    public void emptyCartIsNotOrdered() throws Exception {
        RetailerDetailActivity shop = openShop("T1001", "Fresh Basket");
        RecyclerView order = shop.findViewById(R.id.retailer_product_items_recycler);
        // The wait ensures the list has loaded, so the click below meets a ready screen with an
        // empty cart rather than one still loading.
        waitFor(() -> order.getAdapter().getItemCount() == 3);
        shop.findViewById(R.id.orderReviewCard).performClick();
        assertToast("Please add products for booking.");
        // Null proves no screen was started, because a started OrderConfirmActivity would have
        // left its intent in the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchTheShopAndAddFromResults() throws Exception {
        RetailerDetailActivity shop = openShop("T1001", "Fresh Basket");
        RecyclerView order = shop.findViewById(R.id.retailer_product_items_recycler);
        waitFor(() -> order.getAdapter().getItemCount() == 3);
        shadowOf(shop).clickMenuItem(R.id.action_search_shop);
        assertTrue(shop.materialSearchView.isShown());
        RecyclerView results = shop.materialSearchView.getSearchResults();
        // Before any query the results hold 4 rows, and the prefix "sp" narrows them to 1.
        waitFor(() -> results.getAdapter().getItemCount() == 4);
        // With false the query is typed but not submitted, yet the results still filter, as the
        // count dropping to 1 shows.
        shop.searchView.setQuery("sp", false);
        waitFor(() -> results.getAdapter().getItemCount() == 1);

        shop.searchView.setQuery("tomato", true);
        waitFor(() -> row(results, R.id.retailerProductBookingItemName, "Tomato") != null);
        choose(results, "Tomato", 2);
        // One item at index 2, so 3 × 36.0 = 108.0.
        assertFooter(shop, "1 Item", "₹108.0");

        // Spinach has only its regular price, which its total takes
        shop.searchView.setQuery("spinach", true);
        waitFor(() -> row(results, R.id.retailerProductBookingItemName, "Spinach") != null);
        choose(results, "Spinach", 1);
        assertEquals("₹50.0", text(row(results, R.id.retailerProductBookingItemName, "Spinach"), R.id.skuTotalPrice));
        // 108.0 for Tomato plus 50.0 for Spinach gives 158.0.
        assertFooter(shop, "2 Items", "₹158.0");
    }

    @Test
    public void itemAddedAgainInSearchReplacesTheOrderTabOne() throws Exception {
        RetailerDetailActivity shop = openShop("T1001", "Fresh Basket");
        RecyclerView order = shop.findViewById(R.id.retailer_product_items_recycler);
        RecyclerView results = tomatoInOrderTabThenSearched(shop);
        choose(results, "Tomato", 2);
        // Still one item at 108.0, not 36.0 + 108.0 = 144.0: the search's choice replaced the
        // Tomato chosen in the Order tab.
        assertFooter(shop, "1 Item", "₹108.0");
        shop.onBackPressed();

        // The cart holds the search's choice; the Order tab's row no longer claims the item
        View tomato = row(order, R.id.retailerProductBookingItemName, "Tomato");
        // The hidden total shows that this row no longer holds the cart's Tomato.
        assertEquals(View.GONE, tomato.findViewById(R.id.skuTotalPrice).getVisibility());
        shop.findViewById(R.id.orderReviewCard).performClick();
        RetailerNewOrder newOrder = (RetailerNewOrder) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("Object");
        assertEquals("108.0", newOrder.totalApproxiPrice);
    }

    @Test
    public void skuChainImages() throws Exception {
        RetailerDetailActivity shop = openShop("T1001", "Fresh Basket");
        RecyclerView order = vegetables(shop);
        row(order, R.id.retailerProductBookingItemName, "Tomato").findViewById(R.id.skuThumb).performClick();
        // Clicking the thumbnail starts the image slider, which next() builds and returns.
        SKUImageSliderActivity slider = next(SKUImageSliderActivity.class);
        ViewPager pager = slider.findViewById(R.id.sku_image_pager);
        // Three pages: the first two hold pictures.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        waitFor(() -> showsPicture(pager.getChildAt(0).findViewById(R.id.product_image))
                && showsPicture(pager.getChildAt(1).findViewById(R.id.product_image)));
        pager.setCurrentItem(2);
        // The title changes only after the pager moves to the last page, so the test waits for it.
        waitFor(() -> "Reached Fresh Basket".equals(text(slider.findViewById(R.id.product_title))));
    }

    @Test
    public void promotions() throws Exception {
        RetailerDetailActivity shop = openShop("T1001", "Fresh Basket");
        RecyclerView promos = shop.findViewById(R.id.retailer_promo_recycler);
        waitFor(() -> promos.getAdapter().getItemCount() == 3);
        // A RecyclerView makes child views only when laid out, so the layout is needed before
        // counting children; 3 children means all three promotions fit on screen.
        layout(promos);
        assertEquals(3, promos.getChildCount());
    }

    @Test
    public void rateTheShop() throws Exception {
        RetailerDetailActivity shop = openShop("T1001", "Fresh Basket");
        LinearLayout bars = shop.findViewById(R.id.linearRatingQueue);
        // The four rating rows come from the server, so the test waits for all of them before
        // setting any.
        waitFor(() -> bars.getChildCount() == 4);
        for (int i = 0; i < 3; i++) ratingBar(bars, i).setRating(5);
        shop.findViewById(R.id.submit_retailer_rating).performClick();
        // With only three of four bars set, nothing is sent.
        assertToast("Please add all the ratings!");

        ratingBar(bars, 3).setRating(3);
        ((EditText) shop.findViewById(R.id.retailer_feedback)).setText("Quick delivery");
        shop.findViewById(R.id.submit_retailer_rating).performClick();
        // The dialog appears only after the server accepts the rating, so its showing marks that
        // the data below is updated.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The server recomputes the shop's rating when feedback arrives; 4.4 also depends on the
        // feedback already stored for S01.
        assertEquals("4.4", server.data.shop("S01", "R01").shopRating);
        // The user's entry sits at index 1 of S01's feedback list.
        ShopFeedback mine = server.data.shopFeedback.get("S01").get(1);
        assertEquals("Quick delivery", mine.comments);

        // The next visit shows what the user gave
        shop.finish();
        RetailerDetailActivity again = openShop("T1001", "Fresh Basket");
        LinearLayout barsAgain = again.findViewById(R.id.linearRatingQueue);
        waitFor(() -> barsAgain.getChildCount() == 4);
        // The fourth bar comes back at 3.0, so the screen restores the user's earlier scores from
        // the server.
        assertEquals(3.0f, ratingBar(barsAgain, 3).getRating(), 0);
    }

    @Test
    public void suppliers() throws Exception {
        RetailerDetailActivity shop = openShop("T1001", "Fresh Basket");
        RecyclerView suppliers = shop.findViewById(R.id.retailers_suppliers_recycler);
        waitFor(() -> suppliers.getAdapter().getItemCount() == 2);
        View farm = row(suppliers, R.id.farmNameSupplier, "Green Valley Farm");
        // A supplier's items show as one line joined by ", ".
        assertEquals("Tomato, Spinach", text(farm, R.id.farmItemsSupplier));
    }

    /**
     * Adds Tomato in the Order tab, then searches the shop for it; returns the results.
     */
    private static RecyclerView tomatoInOrderTabThenSearched(RetailerDetailActivity shop) throws Exception {
        RecyclerView order = vegetables(shop);
        // Tomato is put in the cart first, at index 0, so that a choice in the results meets an
        // item already there.
        choose(order, "Tomato", 0);

        shadowOf(shop).clickMenuItem(R.id.action_search_shop);
        RecyclerView results = shop.materialSearchView.getSearchResults();
        // Submitting the query with true, then waiting for the Tomato row, leaves the results
        // ready for choose().
        shop.searchView.setQuery("tomato", true);
        waitFor(() -> row(results, R.id.retailerProductBookingItemName, "Tomato") != null);
        return results;
    }

    private static void assertFooter(RetailerDetailActivity shop, String items, String total) {
        // Both footer texts are compared exactly, including the singular "Item" and the ₹ sign.
        assertEquals(items, text(shop.findViewById(R.id.totalCurrentItems)));
        assertEquals(total, text(shop.findViewById(R.id.totalCurrentPrice)));
    }

    private static RatingBar ratingBar(LinearLayout bars, int i) {
        // Every row holds its own RatingBar with the same id, so the lookup is made inside the
        // chosen row.
        return (RatingBar) bars.getChildAt(i).findViewById(R.id.ratingBarFeedback);
    }

}
