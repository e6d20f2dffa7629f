/*
 * Robolectric tests that open a farm's detail page as a user would, through openFarm. Because the
 * page fills from calls to the test server, they poll with waitFor. Each test checks what the page
 * shows and, where it changes something, the record kept in server.data. The farm used throughout
 * is stored there as F01.
 */
package com.tt.tr.tapp;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tt.tr.tapp.model.farm.FarmFeedback;
import com.tt.tr.tapp.ui.activities.FarmDetailActivity;
import com.tt.tr.tapp.ui.activities.MainActivity;
import com.tt.tr.tapp.ui.activities.RetailerDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A farm's page, opened from a farm in the home screen's filter.
 */
public class FarmTest extends ServerTest {

    @Test
    public void farmDetailsAndTabs() throws Exception {
        FarmDetailActivity farm = openFarm("Green Valley Farm");
        assertEquals("Green Valley Farm", farm.getSupportActionBar().getTitle());
        TabLayout tabs = farm.findViewById(R.id.tabs_farms);
        // The subtitle and tabs are checked only after the wait, once the farm's details have
        // loaded.
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("Whitefield, Bengaluru", farm.getSupportActionBar().getSubtitle());
        assertEquals("Thank You", tabs.getTabAt(3).getText().toString());
    }

    @Test
    public void albumAndLike() throws Exception {
        FarmDetailActivity farm = openFarm("Green Valley Farm");
        RecyclerView album = farm.findViewById(R.id.farm_album_recycler);
        waitFor(() -> album.getAdapter().getItemCount() == 2);
        // Laying out the RecyclerView by hand creates the row views, so getChildAt can reach them.
        layout(album);
        assertEquals("1 Likes", text(album.getChildAt(0), R.id.farmAlbumLikes));
        // The picture loads asynchronously, so its presence is polled rather than asserted at
        // once.
        waitFor(() -> showsPicture(album.getChildAt(0).findViewById(R.id.farmAlbumImage)));
        album.getChildAt(1).findViewById(R.id.farmAlbumLikeButton).performClick();
        // The list is laid out again on every poll, so the row rebinds and shows the new like
        // count once the server replies.
        waitFor(() -> {
            layout(album);
            return "1 Likes".equals(text(album.getChildAt(1), R.id.farmAlbumLikes));
        });
        // The like is stored on picture F01N2 under the signed-in user, T1001.
        assertTrue(server.data.farm("F01").likedBy.get("F01N2").contains("T1001"));
    }

    @Test
    public void productsAndDeliveredTo() throws Exception {
        FarmDetailActivity farm = openFarm("Green Valley Farm");
        RecyclerView products = farm.findViewById(R.id.farmItemsListRecycleview);
        waitFor(() -> products.getAdapter().getItemCount() == 3);
        layout(products);
        assertEquals("Tomato", text(products.getChildAt(0), R.id.farmProductName));
        assertEquals("₹30", text(products.getChildAt(0), R.id.farmProductPrice));

        RecyclerView shops = farm.findViewById(R.id.farm_deliver_to_recycler);
        waitFor(() -> shops.getAdapter().getItemCount() == 3);
        layout(shops);
        assertEquals("Fresh Basket", text(shops.getChildAt(0), R.id.farmDeliveryShopName));
    }

    @Test
    public void rateTheFarm() throws Exception {
        FarmDetailActivity farm = openFarm("Green Valley Farm");
        LinearLayout bars = farm.findViewById(R.id.linearRatingQueue);
        waitFor(() -> bars.getChildCount() == 3);
        assertEquals("Freshness", text(bars.getChildAt(0), R.id.textFeedback));
        assertEquals(5.0f, ratingBar(bars, 0).getRating(), 0);
        assertEquals("4.0", text(farm.findViewById(R.id.farmRatingRate)));

        // The first bar changes from its stored 5 to 3, and a comment is added before submitting.
        ratingBar(bars, 0).setRating(3);
        ((EditText) farm.findViewById(R.id.retailer_feedback)).setText("Good, but pricey");
        farm.findViewById(R.id.submit_retailer_rating).performClick();
        // The toast confirms the submission; only after it appears is the server's stored feedback
        // read.
        waitFor(() -> "Thank you for rating Green Valley Farm!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        FarmFeedback stored = server.data.farm("F01").feedback.get(0);
        assertEquals(1, server.data.farm("F01").feedback.size());
        assertEquals("Good, but pricey", stored.comments);

        // The next visit shows the stored rating
        farm.finish();
        FarmDetailActivity again = openFarm("Green Valley Farm");
        LinearLayout barsAgain = again.findViewById(R.id.linearRatingQueue);
        waitFor(() -> barsAgain.getChildCount() == 3);
        assertEquals(3.0f, ratingBar(barsAgain, 0).getRating(), 0);
        assertEquals("3.3", text(again.findViewById(R.id.farmRatingRate)));
    }

    @Test
    public void preOrderThroughARetailer() throws Exception {
        FarmDetailActivity farm = openFarm("Green Valley Farm");
        View button = farm.findViewById(R.id.floatingFarmButton);
        ((ViewPager) farm.findViewById(R.id.viewpager_farm_detail)).setCurrentItem(1);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // The booking dialog is added asynchronously under this tag, so the test waits for it
        // before reading its list.
        waitFor(() -> farm.getSupportFragmentManager().findFragmentByTag("fragment_booking_farm_retail") != null);
        DialogFragment dialog = (DialogFragment) farm.getSupportFragmentManager().findFragmentByTag("fragment_booking_farm_retail");
        RecyclerView retailers = dialog.getView().findViewById(R.id.farm_retail_selector_recycler_view);
        waitFor(() -> retailers.getAdapter().getItemCount() == 3);
        layout(retailers);
        assertEquals("Fresh Basket", text(retailers.getChildAt(0), R.id.farmRetailSelectorRetName));
        retailers.getChildAt(0).performClick();

        // Choosing a retailer starts RetailerDetailActivity, with the shop's id, organisation,
        // title and address as extras.
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RetailerDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("S01", shop.getStringExtra("shopID"));
        assertEquals("R01", shop.getStringExtra("retOrgId"));
        assertEquals("Fresh Basket", shop.getStringExtra("shopTitle"));
        assertEquals("HSR Layout, Bengaluru", shop.getStringExtra("shopSAdd"));
    }

    /**
     * Logs in as T1001 through home(), finds the farm among the filter list's current rows and
     * clicks it. Only rows already laid out are searched.
     */
    private FarmDetailActivity openFarm(String name) throws Exception {
        MainActivity main = home("T1001");
        RecyclerView farms = farmFilter(main);
        for (int i = 0; i < farms.getChildCount(); i++) {
            if (name.equals(text(farms.getChildAt(i), R.id.farmName))) farms.getChildAt(i).performClick();
        }
        // Returns the activity that the click started, fetched through next().
        return next(FarmDetailActivity.class);
    }

    private static RatingBar ratingBar(LinearLayout bars, int i) {
        return (RatingBar) bars.getChildAt(i).findViewById(R.id.ratingBarFeedback);
    }
}
