/*
 * Shows a retailer order that arrives through the launching Intent for review. The user must check
 * exactly one delivery mode before moving on. Users whose verification status is "SKIPPED" go
 * through mobile verification first; everyone else goes straight to address selection. The
 * activity holds the order, the shop details and the coupon code and type strings as shared state.
 * The two listener interfaces let the fragments report back: their callbacks copy in the chosen
 * address, merge coupons through setCouponCodeAndType and then call sendPreBookOrder. That method
 * posts the order with Retrofit, blocks touches while the request runs, and ends in a
 * non-cancelable confirmation dialog, an alert carrying the server's error text, or a toast.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.OrderConfirmAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.order.OrderSummary;
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.model.user.TrillUserDeliveryAddress;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.fragments.OrderAddressSelectFragment;
import com.tt.tr.tapp.ui.fragments.OrderPreBookingConfirmFragment;
import com.tt.tr.tapp.ui.fragments.VerifyUserFragment;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements both fragment callback interfaces, so the address picker and the verification screen,
 * shown in orderReviewContainer, report their results back here.
 */
public class OrderConfirmActivity extends AppCompatActivity
        implements OrderAddressSelectFragment.OnOrderAddressInteractionListener, VerifyUserFragment.OnVerifyListener {
    private static final String TAG = OrderConfirmActivity.class.getSimpleName();
    private Toolbar toolbar;
    private RecyclerView recyclerOrderConfirm;
    /**
     * Holds one checkbox per entry of deliveryMode, in the same order; getDeliveryMode scans this
     * array to find the user's choice.
     */
    private CheckBox[] deliveryModeCheckBoxes;
    private RelativeLayout orderBookingCard;
    private OrderConfirmAdapter orderConfirmAdapter;
    private ProgressBar submitNewOrderLoad;
    private String mShopName;
    private String mShopId;
    private String mRetOrgId;
    /**
     * Set on every tap of the booking card and passed to the address picker, which hands it back
     * in its callbacks.
     */
    private String delivery;
    private String mShopMsg = "";
    /**
     * "EMPTY" stands for no coupon yet; setCouponCodeAndType treats it like an empty string and
     * replaces it instead of appending to it. onCreate overwrites both coupon fields with Intent
     * extras.
     */
    private String couponCode = "EMPTY";
    private String couponType = "EMPTY";
    /**
     * Replaced in onCreate by the order from the Intent, then filled in with delivery mode,
     * contact number and address before it is sent.
     */
    private RetailerNewOrder retailerNewOrder = new RetailerNewOrder();
    private ArrayList<String> deliveryMode = new ArrayList<>();
    private LinearLayout deliveryBottomLayout;
    private PreferManagerUser preferManagerUser;
    private TextView orderConfirmShopMsg;
    private TextView totalApproxPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_order_confirm);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            //New Order Recieved
            retailerNewOrder = (RetailerNewOrder) getIntent().getExtras().get("Object");
            mShopId = getIntent().getExtras().getString("shopId");
            mShopName = getIntent().getExtras().getString("shopName");
            mRetOrgId = getIntent().getExtras().getString("retOrgId");
            mShopMsg = getIntent().getExtras().getString("shopMsg");
            couponCode = getIntent().getExtras().getString("couponCode");
            couponType = getIntent().getExtras().getString("couponType");
            deliveryMode = getIntent().getExtras().getStringArrayList("deliveryMode");

            preferManagerUser = new PreferManagerUser(this);

            //check new Order Details
            Log.i("ShopNewOrder : ", new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).setPrettyPrinting().create().toJson(retailerNewOrder));
            Log.i("...", mShopId + " " + mShopName + " " + mRetOrgId + " " + mShopMsg);

            //Set the toolBar Title
            getSupportActionBar().setTitle("Order Review");
            getSupportActionBar().setSubtitle(mShopName);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            //Assign the widget of ActivityLayout
            submitNewOrderLoad = (ProgressBar) findViewById(R.id.shopNewOrderCreateLoad);
            deliveryBottomLayout = (LinearLayout) findViewById(R.id.deliveryModesLayout);
            // The array size follows the mode list. For example, modes ["Home", "Pickup"] produce
            // two unchecked boxes with ids 0 and 1, each tagged and labelled with its mode text.
            deliveryModeCheckBoxes = new CheckBox[deliveryMode.size()];
            // One checkbox per available delivery mode
            for (int i = 0; i < deliveryMode.size(); i++) {
                deliveryModeCheckBoxes[i] = new CheckBox(this);
                deliveryModeCheckBoxes[i].setText(deliveryMode.get(i));
                deliveryModeCheckBoxes[i].setId(i);
                deliveryModeCheckBoxes[i].setTag(deliveryMode.get(i));
                deliveryModeCheckBoxes[i].setChecked(false);
                deliveryBottomLayout.addView(deliveryModeCheckBoxes[i]);
            }
            totalApproxPrice = (TextView) findViewById(R.id.totalApproxPrice);
            // Shows the order's approximate total, prefixed with the currency string resource.
            totalApproxPrice.setText(getResources().getString(R.string.Rs) + retailerNewOrder.totalApproxiPrice);


            orderBookingCard = (RelativeLayout) findViewById(R.id.orderBookingCard);
            orderBookingCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getDeliveryMode returns null both when nothing is checked and when more than
                    // one box is checked, so the toast below covers both cases.
                    delivery = getDeliveryMode();
                    if (delivery != null) {

                        // An unverified user is sent to VerifyUserFragment first;
                        // onVerifyInteraction opens address selection once verification succeeds.
                        if (preferManagerUser.getKeyUserVerfStatus().equalsIgnoreCase("SKIPPED"))
                            addNewUserFootfall();
                        else
                            openOrderAddressSelectFragment();
                    } else {
                        Toast toast = Toast.makeText(OrderConfirmActivity.this
                                , "No or more delivery mode selected!",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });

            recyclerOrderConfirm = (RecyclerView) findViewById(R.id.order_review_recycler_view);
            recyclerOrderConfirm.setHasFixedSize(true);
            recyclerOrderConfirm.setItemAnimator(new DefaultItemAnimator());
            orderConfirmAdapter = new OrderConfirmAdapter(this, retailerNewOrder);
            recyclerOrderConfirm.setAdapter(orderConfirmAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerOrderConfirm.setLayoutManager(mLayoutManager);

            orderConfirmShopMsg = (TextView) findViewById(R.id.orderConfirmActivityShopMsg);
            // TextUtils.isEmpty treats both null and "" as empty, so a missing shopMsg extra hides
            // the banner.
            if (TextUtils.isEmpty(mShopMsg)) {
                orderConfirmShopMsg.setVisibility(View.GONE);
            } else {
                orderConfirmShopMsg.setVisibility(View.VISIBLE);
                orderConfirmShopMsg.setText("" + mShopMsg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            if (id == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    // Returns the single checked delivery mode, or null if none or more than one is checked
    public String getDeliveryMode() {
        try {
            // isChecked records whether a checked box has already been seen. A second checked box
            // returns null at once. For example, [Home checked, Pickup unchecked] gives "Home",
            // and both checked gives null as soon as Pickup is reached.
            Boolean isChecked = false;
            String returnValue = "";

            if (deliveryModeCheckBoxes != null) {
                for (CheckBox cb : deliveryModeCheckBoxes) {
                    if (cb.isChecked()) {
                        if (isChecked)
                            return null;
                        else {
                            isChecked = true;
                            returnValue = cb.getText().toString();
                        }
                    }
                }

                if (isChecked)
                    return returnValue;
                else
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the checkbox array was never built (onCreate stopped early) or when reading
        // a box threw.
        return null;

    }


    /**
     * Builds a fresh Retrofit client on every call, using the authenticated HTTP client and a Gson
     * converter that leaves transient fields out of the request body.
     */
    public void sendPreBookOrder(String delivery) {
        try {
            // The loader stays up and touches stay blocked until onResponse or onFailure calls
            // hideNewOrderCreateLoad.
            showNewOrderCreateLoad();
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers(
                    Modifier.TRANSIENT).create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(new BasicAuthClient().getClient(this))
                    .build();
            TrillTaleAPI apiService = retrofit.create(TrillTaleAPI.class);
            //Set deliveryMode
            retailerNewOrder.deliveryMode = delivery;
            retailerNewOrder.cusContactNo = new PreferManagerOTP(this).
                    getMobileNumber();
            Log.i(TAG, "Request Body : " + new GsonBuilder().create()
                    .toJson(retailerNewOrder));

            // The coupon fields go in as comma-joined strings, built up by setCouponCodeAndType,
            // or "EMPTY" when none were added.
            Call<OrderSummary> call = apiService.sendPreOrderBooking(retailerNewOrder,
                    couponCode, couponType, "GPYSampleUser");
            call.enqueue(new Callback<OrderSummary>() {
                @Override
                public void onResponse(Call<OrderSummary> call, Response<OrderSummary> response) {
                    hideNewOrderCreateLoad();
                    // Only a 2xx status counts as success; any other status falls to the alert
                    // branch, which shows the server's own error text.
                    if (response.isSuccessful()) {
                        try {
                            Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                            FragmentManager fm = getSupportFragmentManager();

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            OrderPreBookingConfirmFragment orderNewBookingFragment
                                    = OrderPreBookingConfirmFragment.newInstance(response.body());
                            orderNewBookingFragment.setCancelable(false);
                            orderNewBookingFragment.show(fm, "fragment_booking_confirm");
                            ft.addToBackStack(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        //show Message
                        try {
                            // This default text is kept when the error body cannot be read;
                            // otherwise the raw body is shown as is.
                            String msg = "Unable to place Order!";
                            try {
                                // Reads the raw error body as text; this can be done only once per
                                // response.
                                msg = response.errorBody().string();
                            } catch (Exception e) {
                                Log.i(TAG, "ERROR : " + e.getMessage());
                                //Ignore
                            }
                            AlertDialog.Builder alert = new AlertDialog.Builder(OrderConfirmActivity.this);
                            alert.setMessage(msg);
                            alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            alert.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<OrderSummary> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        hideNewOrderCreateLoad();
                        Toast.makeText(OrderConfirmActivity.this, "Unable to reach to the server," +
                                " try again after some time !!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void showNewOrderCreateLoad() {
        // Disable touch even to prevent user submitting again and again
        // on same Order
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        submitNewOrderLoad.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the touch block set by showNewOrderCreateLoad; every request outcome must reach this
     * call, or the screen stays unresponsive.
     */
    void hideNewOrderCreateLoad() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        submitNewOrderLoad.setVisibility(View.GONE);

    }

    /**
     * Asks the user to verify their mobile number, then slides VerifyUserFragment over the order
     * review under the back-stack name "new_user_footfall". onVerifyInteraction and throwUserOut
     * pop it with onBackPressed.
     */
    private void addNewUserFootfall() {
        try {
            Toast toast = Toast.makeText(OrderConfirmActivity.this
                    , "Please verify your mobile Number to continue.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            FragmentTransaction
                    transaction =
                    getSupportFragmentManager().beginTransaction();

            VerifyUserFragment
                    verfyUserFragment =
                    VerifyUserFragment.newInstance("newUserFootfall");
            transaction.setCustomAnimations(R.anim.slide_up_filter,
                    R.anim.slide_down_filter);
            transaction.replace(R.id.orderReviewContainer, verfyUserFragment,
                    "new_user_footfall");
            transaction.addToBackStack("new_user_footfall");
            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //Open OrderAddressSelect
    private void openOrderAddressSelectFragment() {
        try {
            FragmentTransaction
                    transaction =
                    getSupportFragmentManager().beginTransaction();

            // Passes the chosen delivery mode, the shop and coupon state and the order itself. The
            // picker answers through onOrderAddressInteracted when an address is needed, or
            // through onOtherModeInteracted when it is not.
            OrderAddressSelectFragment
                    orderAddressSelectFragment =
                    OrderAddressSelectFragment.newInstance(delivery, true, mShopId
                            , mRetOrgId, mShopName, mShopMsg, couponCode, couponType,
                            retailerNewOrder);

            transaction.setCustomAnimations(R.anim.slide_up_filter,
                    R.anim.slide_down_filter);
            transaction.replace(R.id.orderReviewContainer, orderAddressSelectFragment,
                    "fragment_order_address_pick");
            // Being on the back stack lets the back key return from the picker to the order review
            // instead of leaving the activity.
            transaction.addToBackStack("fragment_order_address_pick");
            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Copies the address field by field into the order's existing deliveryAddress and its
     * location, so both nested objects must already exist in the order passed in.
     */
    @Override
    public void onOrderAddressInteracted(TrillUserDeliveryAddress deliveryAddress, String delivery, String couponCode, String couponType) {
        //When address Selected and verfied
        try {

            Log.i(TAG, delivery +
                    new GsonBuilder().setPrettyPrinting().create().toJson(deliveryAddress));
            retailerNewOrder.deliveryAddress.selPrefrence =
                    deliveryAddress.selPrefrence;
            retailerNewOrder.deliveryAddress.address =
                    deliveryAddress.address;
            retailerNewOrder.deliveryAddress.landmark =
                    deliveryAddress.landmark;
            retailerNewOrder.deliveryAddress.location.lon =
                    deliveryAddress.location.lon;
            retailerNewOrder.deliveryAddress.location.lat =
                    deliveryAddress.location.lat;
            retailerNewOrder.deliveryAddress.name =
                    deliveryAddress.name;

            // Coupons must be merged before sending, because sendPreBookOrder reads the coupon
            // fields rather than taking them as arguments.
            setCouponCodeAndType(couponCode, couponType);

            //NOW: SEND PREORDERBOOKING REQUEST
            sendPreBookOrder(delivery);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No address is copied on this path; the order keeps whatever deliveryAddress it arrived with.
     */
    @Override
    public void onOtherModeInteracted(String delivery, String couponCode, String couponType) {
        //When address not requered
        setCouponCodeAndType(couponCode, couponType);
        //NOW: SEND PREORDERBOOKING REQUEST
        sendPreBookOrder(delivery);
    }

    @Override
    public void onVerifyInteraction(String msg) {
        //Set the Status is verified then update Order
        try {
            // Only "SUCCEED", in any letter case, moves the flow on; any other message leaves the
            // verification screen open.
            if (msg.equalsIgnoreCase("SUCCEED")) {
                // First pops the verification fragment, then stores "VERIFIED" so later taps skip
                // verification, then opens address selection in its place.
                onBackPressed();
                preferManagerUser.setKeyUserVerfStatus("VERIFIED");
                openOrderAddressSelectFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void throwUserOut() {
        try {
            // Pops the current fragment and then opens MainActivity on top of this activity.
            onBackPressed();
            startActivity(new Intent(this, MainActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Appends the given coupon code and type to the comma-separated lists
    private void setCouponCodeAndType(String couponCode, String couponType) {
        // An empty argument leaves the stored value unchanged. Otherwise the new value is appended
        // with a comma: stored "A1" plus "B2" gives "A1,B2", while stored "EMPTY" or "" plus "B2"
        // gives just "B2".
        if (!couponCode.isEmpty()) {
            if (!this.couponCode.equalsIgnoreCase("EMPTY") &&
                    !this.couponCode.isEmpty()) {

                String[] couponStringArrays = this.couponCode.split(",");
                ArrayList<String> couponList = new ArrayList<>(Arrays.asList(couponStringArrays));
                couponList.add(couponCode);
                this.couponCode = TextUtils.join(",", couponList);

            } else
                this.couponCode = couponCode;
        }

        // The coupon type list is merged by the same rules as the code list, so each code lines up
        // with its type by position when every call supplies both.
        if (!couponType.isEmpty()) {
            if (!this.couponType.equalsIgnoreCase("EMPTY") &&
                    !this.couponType.isEmpty()) {

                String[] couponTypeStringArrays = this.couponType.split(",");
                ArrayList<String> couponTypeList = new ArrayList<>(Arrays.asList(couponTypeStringArrays));
                couponTypeList.add(couponType);
                this.couponType = TextUtils.join(",", couponTypeList);

            } else
                this.couponType = couponType;
        }
    }
}
