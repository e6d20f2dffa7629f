/*
 * Shows one order's details. onCreate reads the order id, request path, bill amount and coupon
 * list from the launching intent. It then sets up the views and an adapter around the shared
 * orderDetails object, and renders the coupon summary and bill amount. Last, it calls
 * getOrderDetailList, which sends an asynchronous request. On success the response fields are
 * copied into orderDetails, the items are appended to the list the adapter already holds, and the
 * header, total and contact buttons are revealed. If nothing has loaded yet, a failure shows a
 * reload button that repeats the request with the same path.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.OrderDetailAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.order.OrderCoupon;
import com.tt.tr.tapp.model.order.OrderCouponList;
import com.tt.tr.tapp.model.order.OrderDetails;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Expects the extras orderId, path, billAmount and orderCouponList; without extras these fields
 * keep their defaults (null, null, "" and null) and the request is still sent.
 */
public class OrderDetailActivity extends AppCompatActivity {
    private static final String TAG = "OrderDetailActivity";

    /**
     * Sent as a request argument in getOrderDetailList and written into the log there.
     */
    private String orderId;
    private String ordState;
    /**
     * Passed as the first argument of getPreOrderDetailListByPath; the reload button reuses it
     * unchanged.
     */
    private String path;

    private ProgressBar orderDetailLoad;
    TextView orderDetailLabel;
    TextView callResultOrderDetail;
    Button reloadOrderDetail;

    private RecyclerView recyclerOrderDetail;
    private OrderDetailAdapter orderDetailAdapter;

    private TextView orderDetailOrderId;
    private TextView orderDetailApproxPrice;
    /**
     * One instance for the activity's lifetime: the adapter is built from its shopSKUItemList, so
     * the response is copied into this object instead of replacing it, keeping the adapter pointed
     * at the same list.
     */
    private OrderDetails orderDetails = new OrderDetails();
    private RelativeLayout topLayout, contactContainer;
    private TextView contShop, contDelivery;
    private AppCompatImageView orderShopCall, orderShopWhatsApp;
    private AppCompatImageView orderDeliveryCall, orderDeliveryWhatsapp;

    /**
     * Starts as an empty string, so when the intent has no extras the bill label shows only the
     * currency prefix.
     */
    private String billAmount = "";
    private AppCompatTextView totalAmtDetail;
    private AppCompatTextView orderApplCoupons;
    /**
     * Stays null when no coupon list is passed, which hides the coupon row.
     */
    private OrderCouponList orderCouponList = null;
    /**
     * Supplies the user's mobile number that goes into the contact message links.
     */
    private PreferManagerOTP preferManagerOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything after super.onCreate sits in one try block, so an exception at any step stops
        // the remaining setup and only prints the stack trace.
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_order_detail);

            // Each value is read only when extras exist; a missing key leaves that field as
            // whatever getString or getSerializable returns for it.
            if (getIntent().getExtras() != null) {
                orderId = getIntent().getExtras().getString("orderId");
                ordState = getIntent().getExtras().getString("ordState");

                path = getIntent().getExtras().getString("path");

                billAmount = getIntent().getExtras().getString("billAmount");

                // The extra must be an OrderCouponList; any other serialized type throws
                // ClassCastException here, which the outer catch handles, skipping the rest of
                // onCreate.
                orderCouponList = (OrderCouponList) getIntent().getExtras().getSerializable("orderCouponList");
            }

            // The title is a placeholder until a successful response replaces it with the shop
            // name and adds the order number as the subtitle.
            getSupportActionBar().setTitle("Order Details");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            preferManagerOTP = new PreferManagerOTP(this);

            orderDetailLoad = (ProgressBar) findViewById(R.id.orderDetailLoad);
            orderDetailLabel = (TextView) findViewById(R.id.orderDetailLabel);
            callResultOrderDetail = (TextView) findViewById(R.id.callResultOrderDetail);
            reloadOrderDetail = (Button) findViewById(R.id.reloadOrderDetail);
            // Hides the error message and the button before retrying, so they only reappear if the
            // new request also fails with no items loaded.
            reloadOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showhideTextReload(View.GONE);
                    getOrderDetailList(path);
                }
            });
            orderDetailOrderId = (TextView) findViewById(R.id.orderDetailOrderId);
            orderDetailApproxPrice =
                    (TextView) findViewById(R.id.orderDetailApproxPrice);

            topLayout = (RelativeLayout) findViewById(R.id.topLayout);

            recyclerOrderDetail = (RecyclerView) findViewById(R.id.order_detail_recycler_view);
            // The recycler's own size doesn't depend on its content, which lets it skip
            // re-measuring when notifyDataSetChanged runs after the response.
            recyclerOrderDetail.setHasFixedSize(true);
            recyclerOrderDetail.setItemAnimator(new DefaultItemAnimator());
            // The adapter is created before any data arrives, so it starts with an empty list and
            // fills only when the response callback appends items and notifies it.
            orderDetailAdapter = new OrderDetailAdapter(this, orderDetails.shopSKUItemList);
            recyclerOrderDetail.setAdapter(orderDetailAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            recyclerOrderDetail.setLayoutManager(llm);

            contactContainer = (RelativeLayout) findViewById(R.id.contact_container);
            contShop = (TextView) findViewById(R.id.contShop);
            contDelivery = (TextView) findViewById(R.id.contDelivery);

            orderShopCall = (AppCompatImageView) findViewById(R.id.orderShopCall);
            orderShopWhatsApp = (AppCompatImageView) findViewById(R.id.orderShopWhatsApp);

            orderDeliveryCall = (AppCompatImageView) findViewById(R.id.orderDeliveryCall);
            orderDeliveryWhatsapp = (AppCompatImageView) findViewById(R.id.orderDeliveryWhatsApp);

            orderApplCoupons = findViewById(R.id.orderApplCoupons);

            totalAmtDetail = findViewById(R.id.totalAmtDetail);

            // The coupon text has its own try block, so a failure while building it leaves the
            // bill label and the network request unaffected.
            try {
                // The row is hidden both when no list was passed and when the passed list has no
                // coupons.
                if (orderCouponList == null) {
                    orderApplCoupons.setVisibility(View.GONE);
                } else {
                    if (orderCouponList.orderCouponList.isEmpty()) {
                        orderApplCoupons.setVisibility(View.GONE);
                    } else {
                        // The text is a header line wrapped in markers, then one line per coupon
                        // in list order. Example: coupons "A1" with an empty message and "B2" with
                        // "Flat 20" give the header, then "A1 : Coupon applicable according to
                        // shops." and "B2 : Flat 20", each on a new line after a check marker.
                        StringBuilder applCouponString = new StringBuilder();

                        orderApplCoupons.setVisibility(View.VISIBLE);
                        applCouponString.append("\uD83D\uDD14");
                        applCouponString.append("Applied Coupons (Please ask Shopkeeper) :");
                        applCouponString.append("\uD83D\uDD14");

                        for (OrderCoupon orderCoupon : orderCouponList.orderCouponList) {
                            applCouponString.append("\n");
                            applCouponString.append("\u2705");
                            applCouponString.append(orderCoupon.couponCode);
                            applCouponString.append(" : ");
                            // An empty coupon message is replaced by a default sentence; any other
                            // message is shown as given.
                            applCouponString.append(orderCoupon.couponMessage.isEmpty() ? "Coupon applicable according to shops." : orderCoupon.couponMessage);
                        }

                        orderApplCoupons.setText(applCouponString);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

            try {
                // Uses the amount passed in by the launching screen, not the server value; the
                // server total goes into totalAmtDetail after the response.
                orderDetailApproxPrice.setText("Bill Amt : " + getResources().getString(R.string.Rs) + billAmount);
            } catch (Exception e) {
                e.getMessage();
            }

            // First load; later loads happen only through the reload button.
            getOrderDetailList(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // The up arrow closes this activity and returns to whatever screen is below it on the
            // back stack; other items go to the default handling.
            if (id == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the request for orderId on the given path and updates the UI from the callback. The
     * call only starts the work: it returns before the response arrives, so no view reflects the
     * result when it returns.
     */
    public void getOrderDetailList(String path) {
        try {
            // Hides the empty-order label and shows the spinner for the duration of the request;
            // both response callbacks hide the spinner again.
            showhideLabel(View.GONE);
            showOrderDetailLoad();

            // A new Retrofit service is built on every call, with the HTTP client from
            // BasicAuthClient and Gson converting the JSON body into OrderDetails.
            TrillTaleAPI trillTaleAPI =
                    new Retrofit.Builder()
                            .baseUrl(ServerLinkConstants.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(new BasicAuthClient().getClient(OrderDetailActivity.this))
                            .build()
                            .create(TrillTaleAPI.class);

            // The user id comes from stored preferences and is sent with the order id to identify
            // the requester.
            String trillId = new PreferManagerUser(OrderDetailActivity.this).getKeyUserTrillId();
            Log.i(TAG, "Path : " + path + ", OrderId : " + orderId + ", trillId : "
                    + trillId);
            // enqueue runs the call asynchronously; on Android, Retrofit delivers onResponse and
            // onFailure on the main thread, which is why the callbacks update views directly.
            trillTaleAPI.getPreOrderDetailListByPath(
                    path,
                    orderId,
                    trillId,
                    "API_KEY_PLACEHOLDER")
                    .enqueue(new Callback<OrderDetails>() {
                        @Override
                        public void onResponse(Call<OrderDetails> call, Response<OrderDetails> response) {
                            // Runs first so the spinner disappears for both successful and
                            // unsuccessful HTTP status codes.
                            hideOrderDetailLoad();
                            if (response.isSuccessful()) {
                                try {
                                    // Logs the whole parsed body as pretty-printed JSON.
                                    Log.i(TAG, "" + new GsonBuilder().setPrettyPrinting().create().toJson
                                            (response.body()));

                                    // Copy the fields into the existing object so the adapter keeps its list reference
                                    orderDetails.orderId = response.body().orderId;
                                    orderDetails.retOrgId = response.body().retOrgId;
                                    orderDetails.orderNo = response.body().orderNo;
                                    orderDetails.orderTS = response.body().orderTS;
                                    orderDetails.ordStatus = response.body().ordStatus;
                                    orderDetails.shopId = response.body().shopId;
                                    orderDetails.shopMessage = response.body().shopMessage;
                                    orderDetails.shopName = response.body().shopName;
                                    orderDetails.totalApproxiPrice = response.body().totalApproxiPrice;
                                    orderDetails.trillId = response.body().trillId;
                                    orderDetails.ordState = response.body().ordState;
                                    // Items are added into the list the adapter already holds
                                    // rather than assigning a new list, so the adapter sees them
                                    // without being rebuilt.
                                    orderDetails.shopSKUItemList.itemList.addAll(response.body().shopSKUItemList.itemList);
                                    orderDetails.deliveryMobileNo = response.body().deliveryMobileNo;
                                    orderDetails.shopMobileNo = response.body().shopMobileNo;

                                    // Required because the list was changed in place; without it
                                    // the recycler would keep drawing the earlier, empty contents.
                                    orderDetailAdapter.notifyDataSetChanged();

                                    topLayout.setVisibility(View.VISIBLE);
                                    getSupportActionBar().setTitle(orderDetails.shopName);
                                    getSupportActionBar().setSubtitle("Order No : " + orderDetails.orderNo);
                                    orderDetailOrderId.setText("Order No : " + orderDetails.orderNo);
                                    totalAmtDetail.setText("Total Amt : " + getResources().getString(R.string.Rs) +
                                            orderDetails.totalApproxiPrice);

                                    // Shop contact buttons are shown and wired only when the
                                    // server sent a non-empty shop number; otherwise they keep
                                    // their layout visibility.
                                    if (!orderDetails.shopMobileNo.isEmpty()) {
                                        try {
                                            // The shared contact container is made visible by
                                            // whichever of the shop or delivery blocks runs, so
                                            // one non-empty number is enough to show it.
                                            contactContainer.setVisibility(View.VISIBLE);
                                            contShop.setVisibility(View.VISIBLE);

                                            orderShopCall.setVisibility(View.VISIBLE);
                                            orderShopWhatsApp.setVisibility(View.VISIBLE);

                                            orderShopCall.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        // ACTION_DIAL only opens the dialer with the number
                                                        // filled in and does not place the call, so no call
                                                        // permission is involved.
                                                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                                        callIntent.setData(Uri.parse("tel:" + orderDetails.shopMobileNo));
                                                        startActivity(callIntent);
                                                    } catch (Exception e) {
                                                        e.getMessage();
                                                    }
                                                }
                                            });

                                            orderShopWhatsApp.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        // The link carries the shop number prefixed with
                                                        // "+91" as written, plus a prefilled message with
                                                        // the order number and the user's stored mobile
                                                        // number. If no installed app handles the whatsapp:
                                                        // scheme, ActivityNotFoundException sends the same
                                                        // message through the https link instead.
                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("whatsapp://send?phone=+91" +
                                                                        orderDetails.shopMobileNo +
                                                                        "&text=Hello,\nQuery about orderNo " +
                                                                        orderDetails.orderNo + " on Trill.\nFrom MobileNo : " +
                                                                        preferManagerOTP.getMobileNumber())));
                                                    } catch (ActivityNotFoundException e) {
                                                        // WhatsApp not installed, fall back to the web link
                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("https://api.whatsapp.com/send?phone=+91" +
                                                                        orderDetails.shopMobileNo +
                                                                        "&text=Hello,\nQuery about orderNo " +
                                                                        orderDetails.orderNo + " on Trill.\nFrom MobileNo : " +
                                                                        preferManagerOTP.getMobileNumber())));
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }

                                    // Mirrors the shop block for the delivery number, with a
                                    // message asking about delivery status instead of a general
                                    // query.
                                    if (!orderDetails.deliveryMobileNo.isEmpty()) {
                                        try {
                                            contactContainer.setVisibility(View.VISIBLE);
                                            contDelivery.setVisibility(View.VISIBLE);

                                            orderDeliveryCall.setVisibility(View.VISIBLE);
                                            orderDeliveryWhatsapp.setVisibility(View.VISIBLE);

                                            orderDeliveryCall.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                                        // Reads orderDetails when tapped, so the dialer gets
                                                        // whatever delivery number the object holds at that
                                                        // moment.
                                                        callIntent.setData(Uri.parse("tel:" + orderDetails.deliveryMobileNo));
                                                        startActivity(callIntent);
                                                    } catch (Exception e) {
                                                        e.getMessage();
                                                    }
                                                }
                                            });

                                            orderDeliveryWhatsapp.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("whatsapp://send?phone=+91" +
                                                                        orderDetails.deliveryMobileNo +
                                                                        "&text=Hello,\nDelivery status about orderNo " +
                                                                        orderDetails.orderNo + " on Trill.\nFrom MobileNo : " +
                                                                        preferManagerOTP.getMobileNumber())));
                                                    } catch (ActivityNotFoundException e) {
                                                        // WhatsApp not installed, fall back to the web link
                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("https://api.whatsapp.com/send?phone=+91" +
                                                                        orderDetails.deliveryMobileNo +
                                                                        "&text=Hello,\nDelivery status about orderNo " +
                                                                        orderDetails.orderNo + " on Trill.\nFrom MobileNo : " +
                                                                        preferManagerOTP.getMobileNumber())));
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }

                                    // Runs after the contact blocks, so an order with no items
                                    // shows the empty label and hides the contact container even
                                    // when phone numbers were set above.
                                    if (orderDetails.shopSKUItemList.itemList.size() == 0) {
                                        showhideLabel(View.VISIBLE);
                                        contactContainer.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // An unsuccessful status offers reload only if no items have
                                    // been loaded; once items are on screen a later failure leaves
                                    // them visible and just logs the error body.
                                    if (orderDetails.shopSKUItemList.itemList.size() == 0)
                                        showhideTextReload(View.VISIBLE);

                                    Log.i(TAG, "Order Details response fail" + response.errorBody());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderDetails> call, Throwable t) {
                            try {
                                Log.i(TAG, "" + t.getMessage());
                                hideOrderDetailLoad();
                                if (orderDetails.shopSKUItemList.itemList.size() == 0)
                                    showhideTextReload(View.VISIBLE);

                                Toast.makeText(OrderDetailActivity.this, "Failed to reach the server !!",
                                        Toast.LENGTH_SHORT).show();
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
     * Shown at the start of every request from getOrderDetailList.
     */
    void showOrderDetailLoad() {
        orderDetailLoad.setVisibility(View.VISIBLE);
    }

    void hideOrderDetailLoad() {
        orderDetailLoad.setVisibility(View.GONE);
    }

    /**
     * The error text and the reload button are always shown or hidden together, so the user never
     * sees the message without a way to retry.
     */
    private void showhideTextReload(int visibility) {
        this.callResultOrderDetail.setVisibility(visibility);
        this.reloadOrderDetail.setVisibility(visibility);
    }

    /**
     * Label shown when a successful response has no items, and hidden at the start of each
     * request.
     */
    private void showhideLabel(int visibility) {
        this.orderDetailLabel.setVisibility(visibility);
    }
}
