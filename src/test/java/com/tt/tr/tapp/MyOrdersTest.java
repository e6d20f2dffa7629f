/*
 * Drives the signed-in user's orders list, an order's detail screen and the coupon screen under
 * Robolectric, against the server the base test sets up, and checks both the screens and that
 * server's stored data. Each test starts from the home screen for user T1001 and opens a screen
 * through its menu item. Loads and server calls finish asynchronously, so the test polls with
 * waitFor until they settle before it asserts. The cancel test changes the static
 * ServerLinkConstants.BASE_URL and puts server.url() back before it goes on.
 */
package com.tt.tr.tapp;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.ui.activities.MainActivity;
import com.tt.tr.tapp.ui.activities.MyCouponActivity;
import com.tt.tr.tapp.ui.activities.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders from the home menu, an order's details, my coupons and a refer code.
 */
public class MyOrdersTest extends ServerTest {

    @Test
    public void currentAndHistoryAndCancel() throws Exception {
        MainActivity main = home("T1001");
        RecyclerView orders = myOrders(main);
        // Only current orders load at first. ORD1000 is listed, but the older ORD999 appears only
        // after the history button inside the list is pressed.
        waitFor(() -> row(orders, R.id.orderSummaryOrderNO, "Order No : ORD1000") != null);
        assertNull(row(orders, R.id.orderSummaryOrderNO, "Order No : ORD999"));
        orders.findViewById(R.id.historyLoadButton).performClick();
        waitFor(() -> row(orders, R.id.orderSummaryOrderNO, "Order No : ORD999") != null);

        // A cancel that can't reach the server leaves the order listed and says so
        ServerLinkConstants.BASE_URL = "http://127.0.0.1:1/";
        // With the base URL pointing at port 1 on the loopback address, the cancel request cannot
        // connect. The cancel button sits in the order's own row, and the dialog's positive button
        // sends the request.
        row(orders, R.id.orderSummaryOrderNO, "Order No : ORD1000").findViewById(R.id.orderSummaryCancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast is polled rather than asserted at once because the failed call reports back
        // asynchronously.
        waitFor(() -> "Failed to reach the server !!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNotNull(row(orders, R.id.orderSummaryOrderNO, "Order No : ORD1000"));
        // The field is static, so restoring it lets the second cancel reach the server and keeps
        // it from staying changed for anything that runs later.
        ServerLinkConstants.BASE_URL = server.url();

        row(orders, R.id.orderSummaryOrderNO, "Order No : ORD1000").findViewById(R.id.orderSummaryCancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row leaving the list and the server's order at index 1 becoming Cancelled are polled
        // separately, because each update lands on its own schedule.
        waitFor(() -> row(orders, R.id.orderSummaryOrderNO, "Order No : ORD1000") == null);
        waitFor(() -> "Cancelled".equals(server.data.orders.get(1).order.ordStatus));
        assertToast("Order ORD1000 is cancelled.");
    }

    @Test
    public void reopenedListShowsEachOrderOnce() throws Exception {
        MainActivity main = home("T1001");
        RecyclerView orders = myOrders(main);
        // The first load gives two current orders, the count that must still hold after the screen
        // comes back.
        waitFor(() -> orders.getAdapter().getItemCount() == 2);
        // Opening the screen again and coming back re-creates the first one's view
        shadowOf(main).clickMenuItem(R.id.action_my_orders);
        // A condition that is already true makes a single poll, which gives the second open's work
        // a chance to run before back is pressed.
        waitFor(() -> true);
        main.onBackPressed();
        // With open false, no menu click is made and whatever orders list is now shown is taken.
        // The count is read only after the loader view is GONE, so a reload that appended rows
        // instead of replacing them would show more than 2.
        RecyclerView again = myOrders(main, false);
        waitFor(() -> main.findViewById(R.id.orderListLoad).getVisibility() == View.GONE);
        assertEquals(2, again.getAdapter().getItemCount());
    }

    @Test
    public void orderDetailsAndContacts() throws Exception {
        MainActivity main = home("T1001");
        RecyclerView orders = myOrders(main);
        waitFor(() -> row(orders, R.id.orderSummaryOrderNO, "Order No : ORD1000") != null);
        row(orders, R.id.orderSummaryOrderNO, "Order No : ORD1000").performClick();
        // Tapping a summary row opens the detail screen for that order. Its one line item, the
        // shop name in the title and the total all come from ORD1000.
        OrderDetailActivity details = next(OrderDetailActivity.class);
        RecyclerView items = details.findViewById(R.id.order_detail_recycler_view);
        waitFor(() -> items.getAdapter().getItemCount() == 1);
        assertEquals("Fresh Basket", details.getSupportActionBar().getTitle());
        assertEquals("Total Amt : ₹72.0", text(details.findViewById(R.id.totalAmtDetail)));

        details.findViewById(R.id.orderShopCall).performClick();
        // getNextStartedActivity takes the application's started intents in order, so each contact
        // click is read straight after it is made.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9845012345", call.getData().toString());
        details.findViewById(R.id.orderShopWhatsApp).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chat link carries the shop's number with the +91 country prefix, while the dial
        // intent uses the bare ten digits.
        assertTrue(chat.getData().toString().contains("phone=+919845012345"));
        details.findViewById(R.id.orderDeliveryCall).performClick();
        assertEquals("tel:9845077777", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
    }

    @Test
    public void myCouponsAndReferCode() throws Exception {
        MainActivity main = home("T1001");
        shadowOf(main).clickMenuItem(R.id.action_my_coupons);
        MyCouponActivity coupons = next(MyCouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.couponListRecycler);
        // Two coupons are listed before any code is applied, and a valid refer code adds a third.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertNotNull(row(list, R.id.couponCodeText, "SAVE10"));

        TextInputLayout code = coupons.findViewById(R.id.coupon_apply_edit);
        code.getEditText().setText("ASHA50");
        coupons.findViewById(R.id.coupon_apply_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Entered Coupon code is wrong!", dialogTitle());
        // The error dialog is dismissed so that it is no longer showing when the next code is
        // tried.
        ShadowDialog.getLatestDialog().dismiss();

        // RAVI25 is accepted as a refer code. After confirming, the input and the button are
        // disabled, WELCOME30 joins the list, and the server records RAVI25 as T1001's referredBy.
        code.getEditText().setText("RAVI25");
        coupons.findViewById(R.id.coupon_apply_button).performClick();
        waitFor(() -> "RAVI25 applied Successfully.".equals(dialogTitle()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !code.getEditText().isEnabled());
        assertFalse(coupons.findViewById(R.id.coupon_apply_button).isEnabled());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertNotNull(row(list, R.id.couponCodeText, "WELCOME30"));
        assertEquals("RAVI25", server.data.user("T1001").referredBy);
    }

    private static RecyclerView myOrders(MainActivity main) throws Exception {
        return myOrders(main, true);
    }

    /**
     * When open is true the orders menu item is clicked first. In both cases the method waits
     * until the list view exists and then returns it.
     */
    private static RecyclerView myOrders(MainActivity main, boolean open) throws Exception {
        if (open) shadowOf(main).clickMenuItem(R.id.action_my_orders);
        waitFor(() -> main.findViewById(R.id.orderSummaryListRecycler) != null);
        return main.findViewById(R.id.orderSummaryListRecycler);
    }

    /**
     * Returns null when no dialog has been shown or the latest one has no appcompat alertTitle
     * view. It does not check whether the dialog is still showing.
     */
    private static String dialogTitle() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View title = dialog == null ? null : dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title == null ? null : text(title);
    }
}
