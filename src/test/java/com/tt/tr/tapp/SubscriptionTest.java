/*
 * Tests the subscription screens opened from MainActivity's menu, against the stub server's data.
 * The helpers chain: mySubscriptions opens the list, details clicks a subscription and returns the
 * list of delivery cells from the fragment in fragment_container_other, and editor waits for the
 * update list that takes that container after a cell's edit button. Because both screens share the
 * container, other() returns whichever fragment is current, so every wait checks its view before
 * use. The edit test then reads the saved cell back from server.data by its column id.
 */
package com.tt.tr.tapp;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tt.tr.tapp.model.subscription.SubCellDetails;
import com.tt.tr.tapp.ui.activities.MainActivity;

import org.junit.Test;

import stubserver.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * My subscriptions from the home menu, a subscription's deliveries, and changing one.
 */
public class SubscriptionTest extends ServerTest {

    @Test
    public void currentSubscriptionsAndHistory() throws Exception {
        MainActivity main = home("T1001");
        RecyclerView subs = mySubscriptions(main);
        waitFor(() -> row(subs, R.id.sub_sku_name, "Morning milk") != null);
        View milk = row(subs, R.id.sub_sku_name, "Morning milk");
        // Morning milk shows 944.0 left, and its inner list holds four entries.
        assertEquals("Remaining : ₹944.0", text(milk, R.id.sub_remaining_amount));
        assertEquals(4, ((RecyclerView) milk.findViewById(R.id.sub_entry_recycler)).getAdapter().getItemCount());
        assertNotNull(row(subs, R.id.sub_sku_name, "Fruit and veg"));

        // The history button is found inside the list; the past subscriptions it loads appear as
        // further rows.
        subs.findViewById(R.id.historyLoadButton).performClick();
        waitFor(() -> row(subs, R.id.sub_sku_name, "Weekly tomatoes") != null);
    }

    @Test
    public void noSubscriptionsShowsTheLabel() throws Exception {
        MainActivity main = home("T1002");
        mySubscriptions(main);
        // T1002 has no subscriptions, so only the label shows.
        waitFor(() -> main.findViewById(R.id.mySubscriptionLabel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void subscriptionDetails() throws Exception {
        MainActivity main = home("T1001");
        RecyclerView cells = details(main, "Morning milk");
        // Delivered cells are left out: the cancelled one and the two to come, each with its item rows
        assertNotNull(row(cells, R.id.cellSummarySubscriptionLabel, "16 Dec"));
        assertEquals(null, row(cells, R.id.cellSummarySubscriptionLabel, "13 Dec"));
        assertNotNull(row(cells, R.id.sub_sku_item_name, "Curd"));
    }

    @Test
    public void editADeliveryAndSave() throws Exception {
        MainActivity main = home("T1001");
        RecyclerView cells = details(main, "Morning milk");
        row(cells, R.id.cellSummarySubscriptionLabel, "16 Dec").findViewById(R.id.cellSummarySubscriptionEdit).performClick();
        RecyclerView items = editor(main);
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        assertEquals("2 Items", text(main.findViewById(R.id.totalCurrentItems)));
        // Two items come to 91.0 before any change.
        assertEquals("₹91.0", text(main.findViewById(R.id.totalCurrentPrice)));

        choose(items, "Curd", 1);
        // 91.0 becomes 126.0: one more Curd at 35.0, which is the "2" saved below.
        assertEquals("₹126.0", text(main.findViewById(R.id.totalCurrentPrice)));
        main.findViewById(R.id.update_subscription_entity).performClick();
        // The toast comes only after the server saves, so its text is polled.
        waitFor(() -> "16 Dec now comes to 126.0".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The first subscription is Morning milk, and D3 is the cell edited here.
        SubCellDetails saved = cell(server.data.subscriptions.get(0), "D3");
        assertEquals(126.0, saved.subCellSummary.totalAmount, 0);
        // Index 1 of the item list is Curd.
        assertEquals("2", saved.subSkuItemList.subSkuItemArr.get(1).skuQunty);

        // Back on the details, which show the saved amount; the list below was reloaded
        waitFor(() -> other(main) != null && other(main).getClass().getSimpleName().equals("SubscriptionDetailFragment"));
        RecyclerView again = other(main).getView().findViewById(R.id.subscriptionDetailRecycler);
        waitFor(() -> row(again, R.id.cellSummarySubscriptionLabel, "16 Dec") != null);
        assertEquals("₹126.0", text(row(again, R.id.cellSummarySubscriptionLabel, "16 Dec"), R.id.cellSummarySubscriptionTotalAmount));
        // Back returns to the subscription list, which is waited for again before the test ends.
        main.onBackPressed();
        RecyclerView subs = main.findViewById(R.id.mySubscriptionListRecycler);
        waitFor(() -> row(subs, R.id.sub_sku_name, "Morning milk") != null);
    }

    @Test
    public void outOfStockItemCannotBeChanged() throws Exception {
        MainActivity main = home("T1001");
        RecyclerView cells = details(main, "Fruit and veg");
        row(cells, R.id.cellSummarySubscriptionLabel, "18 Dec").findViewById(R.id.cellSummarySubscriptionEdit).performClick();
        RecyclerView items = editor(main);
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        row(items, R.id.retailerProductBookingItemName, "Strawberry")
                .findViewById(R.id.retailerProductBookingItemQuantitySelectLayout).performClick();
        // Strawberry is out of stock in this delivery, so no quantity choice opens.
        assertToast("Stock is not available now.");
    }

    private static RecyclerView mySubscriptions(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_my_subscriptions);
        // findViewById gives null until the list's fragment view is attached, hence the wait.
        waitFor(() -> main.findViewById(R.id.mySubscriptionListRecycler) != null);
        return main.findViewById(R.id.mySubscriptionListRecycler);
    }

    private static RecyclerView details(MainActivity main, String subscription) throws Exception {
        RecyclerView subs = mySubscriptions(main);
        waitFor(() -> row(subs, R.id.sub_sku_name, subscription) != null);
        row(subs, R.id.sub_sku_name, subscription).performClick();
        waitFor(() -> other(main) != null && other(main).getView() != null);
        RecyclerView cells = other(main).getView().findViewById(R.id.subscriptionDetailRecycler);
        // The cells arrive from the server, so the helper waits for at least one row.
        waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getItemCount() > 0);
        return cells;
    }

    private static RecyclerView editor(MainActivity main) throws Exception {
        waitFor(() -> other(main) != null && other(main).getView() != null
                && other(main).getView().findViewById(R.id.subscriptionUpdateRecycler) != null);
        return other(main).getView().findViewById(R.id.subscriptionUpdateRecycler);
    }

    private static Fragment other(MainActivity main) {
        // Null before any fragment is added to that container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_other);
    }

    /**
     * Returns null when no cell carries the column id.
     */
    private static SubCellDetails cell(Subscription sub, String colId) {
        for (SubCellDetails cell : sub.cells) {
            if (cell.subCellSummary.colId.equals(colId)) return cell;
        }
        return null;
    }
}
