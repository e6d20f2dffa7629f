/*
 * Walks an order from a shop's cart through the review, delivery-mode, mobile verification,
 * address, coupon and bill screens to a placed order, checking both the screens and the server's
 * stored orders. The helpers chain in the order the app requires: review fills the cart and opens
 * the review screen, addressStep ticks a delivery mode and reaches the address fragment, billed
 * picks the first saved address and starts the summary, and pay drives the payment screen. Screens
 * started for a result are built from the recorded intent with Robolectric, and their result code
 * and intent are handed back to the caller. PaymentGateway.answerPaid sets whether the gateway
 * reports success, and the After hook puts it back to unpaid so a paid answer never carries into
 * the next test.
 */
package com.tt.tr.tapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.order.OrderCouponList;
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.ui.activities.CouponActivity;
import com.tt.tr.tapp.ui.activities.LoginActivity;
import com.tt.tr.tapp.ui.activities.MainActivity;
import com.tt.tr.tapp.ui.activities.OrderConfirmActivity;
import com.tt.tr.tapp.ui.activities.OrderSummaryActivity;
import com.tt.tr.tapp.ui.activities.PaymentLoadingActivity;
import com.tt.tr.tapp.ui.activities.RetailerDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import paymentgateway.PaymentGateway;
import stubserver.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From a shop's cart through review, verification, address, coupon and bill to a
 * placed order, paid on delivery or online.
 */
public class OrderTest extends ServerTest {

    @After
    public void unpaid() {
        PaymentGateway.answerPaid(false);
    }

    @Test
    public void reviewAndDeliveryModeCheck() throws Exception {
        // The cart has two lines, Tomato and Spinach, and the review shows an approximate total of
        // ₹97.0 for them.
        OrderConfirmActivity confirm = review("T1001");
        RecyclerView items = confirm.findViewById(R.id.order_review_recycler_view);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("₹97.0", text(confirm.findViewById(R.id.totalApproxPrice)));

        // Booking is refused with no mode ticked and again with both the first and second ticked.
        // Only one ticked mode, the first here, opens the address fragment.
        confirm.findViewById(R.id.orderBookingCard).performClick();
        assertToast("No or more delivery mode selected!");
        mode(confirm, 0).setChecked(true);
        mode(confirm, 1).setChecked(true);
        confirm.findViewById(R.id.orderBookingCard).performClick();
        assertToast("No or more delivery mode selected!");
        mode(confirm, 1).setChecked(false);
        confirm.findViewById(R.id.orderBookingCard).performClick();
        waitFor(() -> confirm.getSupportFragmentManager().findFragmentByTag("fragment_order_address_pick") != null);
    }

    @Test
    public void guestVerifiesMobileThenGoesOn() throws Exception {
        OrderConfirmActivity confirm = guestReview();
        confirm.findViewById(R.id.orderBookingCard).performClick();
        // An unverified guest is stopped with a toast and shown the verify form, whose OTP field
        // is awaited before typing.
        assertToast("Please verify your mobile Number to continue.");
        waitFor(() -> confirm.findViewById(R.id.otp_field) != null);
        // A blank server address keeps the app's server
        verify(confirm, "", "9123456780");
        // After verifying, the stored status becomes VERIFIED and the server's profile for the
        // guest's stored id holds the new mobile.
        assertToast("Verified Successfully!");
        waitFor(() -> confirm.getSupportFragmentManager().findFragmentByTag("fragment_order_address_pick") != null);
        PreferManagerUser prefs = new PreferManagerUser(confirm);
        assertEquals("VERIFIED", prefs.getKeyUserVerfStatus());
        assertEquals("9123456780", server.data.user(prefs.getKeyUserTrillId()).profile.mobileNo);
    }

    @Test
    public void guestGivingAKnownMobileCarriesOnAsThatUser() throws Exception {
        OrderConfirmActivity confirm = guestReview();
        confirm.findViewById(R.id.orderBookingCard).performClick();
        waitFor(() -> confirm.findViewById(R.id.otp_field) != null);
        // 9876543210 is a mobile the server already knows. The session switches to that user,
        // T1001, and the app sends the user home to add the product again because the guest cart
        // is not carried over.
        verify(confirm, server.url(), "9876543210");
        assertToast("Please add the product again.");
        next(MainActivity.class);
        assertEquals("T1001", new PreferManagerUser(confirm).getKeyUserTrillId());
    }

    @Test
    public void addressChecks() throws Exception {
        View address = addressStep(review("T1001"));
        EditText name = address.findViewById(R.id.orderPersonName);
        EditText street = address.findViewById(R.id.orderNewAddress);
        EditText landmark = address.findViewById(R.id.orderNewAddressLandmark);
        street.setText("4, MG Road");
        address.findViewById(R.id.orderConfirmCard).performClick();
        // With only the street filled, the error lands on the name field.
        assertEquals("Please enter your name", name.getError().toString());
        street.setText("");
        landmark.setText("Near the park");
        address.findViewById(R.id.orderConfirmCard).performClick();
        // With a landmark but no street, the error is on the street field.
        assertEquals("Please enter address", street.getError().toString());
        landmark.setText("");
        address.findViewById(R.id.orderConfirmCard).performClick();
        // With neither street nor landmark typed and no saved address ticked, only a toast is
        // shown.
        assertToast("No Delivery Address Selected");

        // A new address goes on to the bill
        name.setText("Ravi");
        street.setText("4, MG Road");
        address.findViewById(R.id.orderConfirmCard).performClick();
        // The bill intent carries the order as the serializable "shopNewOrder" extra, and that
        // order holds the typed name and street.
        Intent bill = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RetailerNewOrder order = (RetailerNewOrder) bill.getSerializableExtra("shopNewOrder");
        assertEquals("Ravi", order.deliveryAddress.name);
        assertEquals("4, MG Road", order.deliveryAddress.address);
    }

    @Test
    public void couponAppliedToTheBill() throws Exception {
        OrderConfirmActivity confirm = review("T1001");
        View address = addressStep(confirm);
        address.findViewById(R.id.couponSelectLayout).performClick();
        // The coupon picker is started for a result. It is built here from the recorded intent so
        // its result can be fed back to the review screen.
        ShadowActivity.IntentForResult forResult = shadowOf(confirm).getNextStartedActivityForResult();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, forResult.intent).setup().get();
        RecyclerView list = coupons.findViewById(R.id.couponListRecycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertNotNull(row(list, R.id.couponCodeText, "FRESH50"));

        ((android.support.design.widget.TextInputLayout) coupons.findViewById(R.id.coupon_apply_edit)).getEditText().setText("MYSURU20");
        coupons.findViewById(R.id.coupon_apply_button).performClick();
        waitFor(() -> dialogTitle("Entered Coupon code is wrong!"));
        ShadowDialog.getLatestDialog().dismiss();
        ((android.support.design.widget.TextInputLayout) coupons.findViewById(R.id.coupon_apply_edit)).getEditText().setText("fresh50");
        coupons.findViewById(R.id.coupon_apply_button).performClick();
        waitFor(() -> dialogTitle("fresh50 applied Successfully."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The picker finishes itself after the success dialog is confirmed. Only then are its
        // result code and intent final and passed to the review screen.
        waitFor(coupons::isFinishing);
        shadowOf(confirm).receiveResult(forResult.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("fresh50 - Flat ₹50 off", text(address.findViewById(R.id.couponCodeDisplay)));

        // The bill takes the coupon off; no "EMPTY" coupon goes with it
        OrderSummaryActivity summary = bill(address);
        OrderCouponList sent = (OrderCouponList) summary.getIntent().getSerializableExtra("orderCouponList");
        // Only the applied coupon is sent, so the list holds one entry.
        assertEquals(1, sent.orderCouponList.size());
        assertEquals("fresh50", summary.getIntent().getStringExtra("couponCodes"));
        // The ₹50 flat coupon comes off the subtotal: 97.0 − 50 = 47.0. The subtotal still shows
        // 97.0.
        waitFor(() -> "₹ 47.0".equals(text(summary.findViewById(R.id.orderTotal))));
        assertEquals("₹ 97.0", text(summary.findViewById(R.id.orderSubTotal)));
    }

    @Test
    public void billAndPaymentChoices() throws Exception {
        OrderSummaryActivity summary = bill(addressStep(review("T1001")));
        waitFor(() -> summary.findViewById(R.id.continueSubmit).getVisibility() == View.VISIBLE);
        // The count shows 2 for Tomato x2 and Spinach x1, so it counts cart lines, not units.
        assertEquals("2", text(summary.findViewById(R.id.totalCartItems)));
        assertEquals("₹ 97.0", text(summary.findViewById(R.id.orderTotal)));
        // Both the user and the shop take cash on delivery and online payment
        assertEquals(View.VISIBLE, summary.findViewById(R.id.payOnDeliveryRadio).getVisibility());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.payNowRadio).getVisibility());
        // The coin payment option stays hidden.
        assertEquals(View.GONE, summary.findViewById(R.id.payWithCoinRadio).getVisibility());
    }

    @Test
    public void placeACashOnDeliveryOrder() throws Exception {
        OrderSummaryActivity summary = bill(addressStep(review("T1001")));
        waitFor(() -> summary.findViewById(R.id.continueSubmit).getVisibility() == View.VISIBLE);
        ((RadioButton) summary.findViewById(R.id.payOnDeliveryRadio)).setChecked(true);
        // An item gone since the bill: the server refuses the order, and the user is told
        server.data.skus.get(0).availability = false;
        summary.findViewById(R.id.continueSubmit).performClick();
        waitFor(() -> "Cannot Create order now, Please Try Again later!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.data.orders.size());
        server.data.skus.get(0).availability = true;
        summary.findViewById(R.id.continueSubmit).performClick();
        waitFor(() -> summary.getSupportFragmentManager().findFragmentByTag("fragment_booking_confirm") != null);
        View dialog = summary.getSupportFragmentManager().findFragmentByTag("fragment_booking_confirm").getView();
        // The retry is placed as ORD1001 and stored as Ordered. Its due amount is the full 97.0
        // because payment is on delivery, and the delivery name comes from the saved address.
        assertEquals("Order No : ORD1001", text(dialog.findViewById(R.id.orderSummaryOrderNOLinear)));
        Order placed = server.data.orders.get(server.data.orders.size() - 1);
        assertEquals("Ordered", placed.order.ordStatus);
        assertEquals("97.0", placed.payment.dueAmount);
        assertEquals("Asha Rao", placed.order.deliveryAddress.name);

        dialog.findViewById(R.id.okBackLinear).performClick();
        // Confirming the dialog goes home.
        MainActivity main = next(MainActivity.class);
        // Back from this home screen finds no ordering screen below it to place the order again
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getIntent().getFlags());
        // A count of 3 shows the refused attempt and the retry together added exactly one order.
        assertEquals(3, server.data.orders.size());

        // the order is listed among the current ones
        shadowOf(main).clickMenuItem(R.id.action_my_orders);
        waitFor(() -> main.findViewById(R.id.orderSummaryListRecycler) != null);
        RecyclerView orders = main.findViewById(R.id.orderSummaryListRecycler);
        waitFor(() -> row(orders, R.id.orderSummaryOrderNO, "Order No : ORD1001") != null);
    }

    @Test
    public void payNowUnpaidThenPaid() throws Exception {
        OrderSummaryActivity summary = bill(addressStep(review("T1001")));
        waitFor(() -> summary.findViewById(R.id.continueSubmit).getVisibility() == View.VISIBLE);
        ((RadioButton) summary.findViewById(R.id.payNowRadio)).setChecked(true);
        summary.findViewById(R.id.continueSubmit).performClick();
        // The gateway answers unpaid by default, so the failed payment places no order.
        pay(summary);
        assertToast("Payment Failed!");
        assertEquals(2, server.data.orders.size());

        PaymentGateway.answerPaid(true);
        summary.findViewById(R.id.continueSubmit).performClick();
        pay(summary);
        // Once the gateway answers paid, a third order is stored as verified with nothing left
        // due.
        waitFor(() -> server.data.orders.size() == 3);
        assertTrue(server.data.orders.get(2).payment.paymentVerified);
        assertEquals("0.0", server.data.orders.get(2).payment.dueAmount);
        waitFor(() -> summary.getSupportFragmentManager().findFragmentByTag("fragment_booking_confirm") != null);
    }

    @Test
    public void paidWhileTheSummaryIsRecreated() throws Exception {
        // The controller is kept, not just the activity, so the summary can be re-created while
        // payment is under way.
        org.robolectric.android.controller.ActivityController<OrderSummaryActivity> controller = billed(addressStep(review("T1001")));
        OrderSummaryActivity summary = controller.get();
        waitFor(() -> summary.findViewById(R.id.continueSubmit).getVisibility() == View.VISIBLE);
        ((RadioButton) summary.findViewById(R.id.payNowRadio)).setChecked(true);
        PaymentGateway.answerPaid(true);
        summary.findViewById(R.id.continueSubmit).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(summary).getNextStartedActivityForResult();
        PaymentLoadingActivity payment = Robolectric.buildActivity(PaymentLoadingActivity.class, forResult.intent).setup().get();
        waitFor(payment::isFinishing);
        // The summary was re-created while the payment screen was open: the answer comes before its
        // bill is fetched again, and the paid order is still placed
        OrderSummaryActivity again = controller.recreate().get();
        // The result is given straight to the new instance with the original request code, as the
        // system would after re-creation.
        again.onActivityResult(forResult.requestCode, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        waitFor(() -> server.data.orders.size() == 3);
        // The stored order uses the orderId sent in the payment's TokenReq, so the id survives the
        // re-creation.
        assertEquals(((com.tt.tr.tapp.model.transaction.TokenReq) forResult.intent.getSerializableExtra("tokenReq")).orderId,
                server.data.orders.get(2).order.orderId);
        assertTrue(server.data.orders.get(2).payment.paymentVerified);
        assertEquals("PAID_ONLINE", server.data.orders.get(2).order.orderTransSummary.paymentMode);
    }

    /**
     * The payment screen the summary starts: token, gateway, and its answer handed back.
     */
    private void pay(OrderSummaryActivity summary) throws Exception {
        // Checks that the screen started for a result is PaymentLoadingActivity. It then waits for
        // that screen to finish by itself before reading its result.
        ShadowActivity.IntentForResult forResult = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(PaymentLoadingActivity.class.getName(), forResult.intent.getComponent().getClassName());
        PaymentLoadingActivity payment = Robolectric.buildActivity(PaymentLoadingActivity.class, forResult.intent).setup().get();
        waitFor(payment::isFinishing);
        shadowOf(summary).receiveResult(forResult.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    /**
     * Tomato x2 and Spinach x1 from Fresh Basket's cart to the review screen.
     */
    private OrderConfirmActivity review(String trillId) throws Exception {
        // Fresh Basket is opened signed in as the given user, and both vegetables are chosen from
        // its vegetables list before review.
        RetailerDetailActivity shop = openShop(trillId, "Fresh Basket");
        RecyclerView order = vegetables(shop);
        choose(order, "Tomato", 1);
        choose(order, "Spinach", 0);
        shop.findViewById(R.id.orderReviewCard).performClick();
        return next(OrderConfirmActivity.class);
    }

    private OrderConfirmActivity guestReview() throws Exception {
        launch();
        LoginActivity login = next(LoginActivity.class);
        // Both location permissions are granted before skipping, and the test waits for the
        // SKIPPED status before using the home list of shops.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        login.findViewById(R.id.skip_explore).performClick();
        MainActivity main = next(MainActivity.class);
        waitFor(() -> "SKIPPED".equals(new PreferManagerUser(main).getKeyUserVerfStatus()));
        RecyclerView list = main.findViewById(R.id.map_recycler_view);
        waitFor(() -> row(list, R.id.shopName, "Fresh Basket") != null);
        row(list, R.id.shopName, "Fresh Basket").performClick();
        RetailerDetailActivity shop = next(RetailerDetailActivity.class);
        RecyclerView order = vegetables(shop);
        choose(order, "Tomato", 1);
        shop.findViewById(R.id.orderReviewCard).performClick();
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        // Only Tomato is chosen. The first delivery mode is ticked so that booking gets as far as
        // the mobile check.
        mode(confirm, 0).setChecked(true);
        return confirm;
    }

    /**
     * Types the mobile number and the server's address, then the SMS code, on the verify screen.
     */
    private void verify(OrderConfirmActivity confirm, String address, String mobile) throws Exception {
        ((EditText) confirm.findViewById(R.id.ipAddress)).setText(address);
        ((EditText) confirm.findViewById(R.id.mobile_no)).setText(mobile);
        // The SMS log entries are counted before sending, so the wait below notices a new message
        // rather than an older one.
        int sent = ShadowLog.getLogsForTag("SMS").size();
        confirm.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("SMS").size() > sent);
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String msg = sms.get(sms.size() - 1).msg;
        ((EditText) confirm.findViewById(R.id.otp_field)).setText(msg.substring(msg.length() - 6));
        confirm.findViewById(R.id.verify_otp_button).performClick();
        // The wait ends on the first toast that is not the "Code Sent" one, which is the verify
        // outcome the callers assert.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && !org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("Code Sent"));
    }

    /**
     * Home delivery ticked, on to the address screen once its saved addresses are in.
     */
    private View addressStep(OrderConfirmActivity confirm) throws Exception {
        mode(confirm, 0).setChecked(true);
        confirm.findViewById(R.id.orderBookingCard).performClick();
        waitFor(() -> confirm.getSupportFragmentManager().findFragmentByTag("fragment_order_address_pick") != null);
        View address = confirm.getSupportFragmentManager().findFragmentByTag("fragment_order_address_pick").getView();
        RadioGroup saved = address.findViewById(R.id.selectOrderAddress);
        // One saved address radio means the user's saved addresses have loaded.
        waitFor(() -> saved.getChildCount() == 1);
        return address;
    }

    /**
     * The first saved address picked, on to the bill.
     */
    private OrderSummaryActivity bill(View address) throws Exception {
        return billed(address).get();
    }

    private org.robolectric.android.controller.ActivityController<OrderSummaryActivity> billed(View address) throws Exception {
        ((RadioButton) ((RadioGroup) address.findViewById(R.id.selectOrderAddress)).getChildAt(0)).setChecked(true);
        address.findViewById(R.id.orderConfirmCard).performClick();
        return started(OrderSummaryActivity.class);
    }

    private static CheckBox mode(OrderConfirmActivity confirm, int i) {
        // A delivery mode checkbox is taken by its position in the modes layout.
        return (CheckBox) ((LinearLayout) confirm.findViewById(R.id.deliveryModesLayout)).getChildAt(i);
    }

    /**
     * Unlike a plain title lookup, this also requires the latest dialog to still be showing. It
     * answers false, never null, when there is no dialog or no title.
     */
    private static boolean dialogTitle(String title) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle) != null
                && title.equals(text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
    }
}
