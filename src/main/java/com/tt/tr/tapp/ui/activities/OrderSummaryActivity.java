/*
 * Shows a shop order's summary, gets the bill from the server, and lets the customer pick a
 * payment mode before placing the order. The order, coupons and shop ids come in as intent extras
 * and are sent to the calculation endpoint; the returned CalTrans is kept in responseCalTrans and
 * drives the screen built by buildUI. On continue, cash on delivery places the order at once.
 * Online payment first opens the payment screen and places the order from onActivityResult only on
 * success. responseCalTrans and paymentMode are the shared state: both are written by several
 * methods and saved across re-creation, and every submit path needs responseCalTrans to be set
 * first.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.order.OrderCouponList;
import com.tt.tr.tapp.model.order.OrderSummary;
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.model.order.ShopNewOrderWrap;
import com.tt.tr.tapp.model.shopconfig.ShopPaymentMap;
import com.tt.tr.tapp.model.transaction.CFTransSummary;
import com.tt.tr.tapp.model.transaction.CalTrans;
import com.tt.tr.tapp.model.transaction.TokenReq;
import com.tt.tr.tapp.model.user.UserPaymentMap;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.fragments.OrderPreBookingConfirmFragment;

import java.lang.reflect.Modifier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderSummaryActivity extends AppCompatActivity {

    private static final String TAG = OrderSummaryActivity.class.getSimpleName();
    /**
     * Keys for the incoming intent extras; the shop and retailer-org id keys are also reused as
     * extra keys when the payment screen is opened.
     */
    private static final String ARG_SHOPID = "shopId";
    private static final String ARG_RETORGID = "retOrgId";
    private static final String ARG_SHOP_NAME = "shopName";
    private static final String ARG_SHOP_MSG = "shopMsg";
    private static final String ARG_COUPON_CODES = "couponCodes";
    private static final String ARG_COUPON_TYPES = "couponTypes";
    private static final String ARG_ORDER_COUPON_LIST = "orderCouponList";
    private static final String DELIVERY_MODE = "deliveryMode";
    private static final String ARG_SHOP_NEW_ORDER = "shopNewOrder";
    /**
     * Sent as the tenant on every server call here: the bill calculation, the payment token
     * request and the order creation.
     */
    private static final String TENANT_ID = "YOUR_TENANT_ID";
    /**
     * Request code given to startActivityForResult in openPaymentpage and checked in
     * onActivityResult, so only the payment screen's result is handled there.
     */
    private static final int PAYMENT_REQUEST_CODE = 1865;
    private RelativeLayout insideContainer;
    private ProgressBar submitNewOrderLoad;
    private AppCompatTextView shopNameLabel, totalItem, subTotalAmount, totalAmount;
    private RadioGroup payRadioGroup;
    private RadioButton payNow, payAfterDelivery, payWithWallet;
    private AppCompatButton continueSubmit, reloadCalOrderLoadResult;
    private ProgressBar calOrderLoad;
    private AppCompatTextView calOrderLoadResult;

    private PreferManagerOTP preferManagerOTP;
    private PreferManagerUser preferManagerUser;

    /**
     * Start empty, but onCreate overwrites them with getStringExtra, which gives null when an
     * extra is absent.
     */
    private String shopId = "";
    private String retOrgId = "";
    private String shopName;
    private String shopMsg;
    private String couponCodeList;
    private String couponTypeList;
    private String deliveryMode;
    private RetailerNewOrder shopNewOrder;
    private OrderCouponList orderCouponList = null;
    /**
     * These three values are what paymentMode holds, what the continue button switches on, and
     * what is written into orderTransSummary.paymentMode. Being final and set from literals, they
     * can serve as switch case labels.
     */
    private final String PAY_NOW = "PAID_ONLINE";                      // ONLINE PAYMENT FOR THE ORDER FROM THE CUSTOMER
    private final String PAY_AFTER_DELIVERY = "PAY_AFTER_DELIVERY";  // CASH ON DELIVERY
    private final String PAY_WITH_WALLET = "PAY_WITH_WALLET";        // USING COINS FOR THE PAYMENT
    /**
     * Defaults to cash on delivery. buildUI and the radio listener change it, and
     * onSaveInstanceState keeps it across re-creation.
     */
    private String paymentMode = PAY_AFTER_DELIVERY;
    /**
     * The server's calculated bill, coupons applied. It is null until postCalculateOrderTrans
     * succeeds, and buildUI, setTransPaymentMode, openPaymentpage and sendCreateOrderV4 all read
     * or modify it.
     */
    private CalTrans responseCalTrans = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_order_summary);
            preferManagerUser = new PreferManagerUser(this);
            preferManagerOTP = new PreferManagerOTP(this);
            getSupportActionBar().setTitle("Your Order");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // -- GET BUNDLE --
            final Intent intent = getIntent();
            // With no extras the method returns before init runs, so no views are bound and no
            // bill is requested.
            if (intent.getExtras() == null)
                return;
            shopId = intent.getStringExtra(ARG_SHOPID);
            retOrgId = intent.getStringExtra(ARG_RETORGID);
            shopName = intent.getStringExtra(ARG_SHOP_NAME);
            shopMsg = intent.getStringExtra(ARG_SHOP_MSG);
            couponCodeList = intent.getStringExtra(ARG_COUPON_CODES);
            couponTypeList = intent.getStringExtra(ARG_COUPON_TYPES);
            deliveryMode = intent.getStringExtra(DELIVERY_MODE);
            shopNewOrder = (RetailerNewOrder) intent.getSerializableExtra(ARG_SHOP_NEW_ORDER);
            // Read from the extras bundle directly, which gives the same value as
            // getSerializableExtra would.
            orderCouponList = (OrderCouponList) intent.getExtras().getSerializable(ARG_ORDER_COUPON_LIST);

            // Views must be bound here before any listener or visibility call below, or those
            // calls would hit null fields.
            init();
            reloadCalOrderLoadResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postCalculateOrderTrans();
                }
            });
            // Kept disabled until buildUI reaches its last step, so nothing can be submitted
            // before a bill exists.
            continueSubmit.setEnabled(false);
            // A screen re-created, as while the payment screen is open, keeps the bill that is paid
            // for and the payment mode chosen instead of calculating a new bill.
            if (savedInstanceState != null) {
                responseCalTrans = (CalTrans) savedInstanceState.getSerializable("responseCalTrans");
            }
            if (responseCalTrans != null) {
                continueSubmit.setVisibility(View.VISIBLE);
                buildUI();
                // Restored after buildUI because buildUI picks its own default mode from the
                // payment maps; setting it afterwards keeps the mode that was chosen before
                // re-creation.
                paymentMode = savedInstanceState.getString("paymentMode");
            } else {
                postCalculateOrderTrans(); // CALCULATING TRANSACTION ACCORD:ING TO THE ORDER PRICE
            }
        } catch (Exception e) {
            // Any failure during setup is caught here, and the screen stays as far as it got.
            String err = e.getMessage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // CalTrans goes in as a Serializable, which lets onCreate rebuild the screen from it
        // without a new server call.
        outState.putSerializable("responseCalTrans", responseCalTrans);
        outState.putString("paymentMode", paymentMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // The up arrow finishes the activity, running any shared-element return transition;
            // the item is still passed on to super.
            if (id == android.R.id.home) {
                supportFinishAfterTransition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        try {
            insideContainer = findViewById(R.id.containerInside);
            shopNameLabel = findViewById(R.id.summaryShopName);
            totalItem = findViewById(R.id.totalCartItems);
            subTotalAmount = findViewById(R.id.orderSubTotal);
            totalAmount = findViewById(R.id.orderTotal);
            // The layout declares these as AppCompatRadioButton; the fields only need the
            // RadioButton type.
            payNow = (AppCompatRadioButton) findViewById(R.id.payNowRadio);
            payAfterDelivery = (AppCompatRadioButton) findViewById(R.id.payOnDeliveryRadio);
            payWithWallet = (AppCompatRadioButton) findViewById(R.id.payWithCoinRadio);
            continueSubmit = findViewById(R.id.continueSubmit);
            payRadioGroup = findViewById(R.id.payRadioGroup);
            submitNewOrderLoad = findViewById(R.id.shopNewOrderV4CreateLoad);
            calOrderLoad = findViewById(R.id.calOrderLoad);
            reloadCalOrderLoadResult = findViewById(R.id.reloadCalOrderLoadResult);
            calOrderLoadResult = findViewById(R.id.calOrderLoadResult);
        } catch (Exception e) {
            String err = e.getMessage();
        }
    }

    private void buildUI() {
        try {
            // Needs responseCalTrans and shopNewOrder to be set. If any step throws, the outer
            // catch skips setEnabled(true) at the end, so the continue button stays disabled.
            insideContainer.setVisibility(View.VISIBLE);
            shopNameLabel.setText(new StringBuilder().append(shopName));
            // The item count and the subtotal come from the local order as received, before the
            // server's coupons are applied.
            totalItem.setText(new StringBuilder().append(shopNewOrder.shopSKUItemList.itemList.size()));
            subTotalAmount.setText(new StringBuilder().append(getString(R.string.Rs)).append(" ").append(shopNewOrder.totalApproxiPrice));
            // The total is the server's bill, coupons taken off: what is charged.
            totalAmount.setText(new StringBuilder().append(getString(R.string.Rs)).append(" ").append(responseCalTrans.shopNewOrder.totalApproxiPrice));

            // The user's and shop's payment maps are read from preferences. If either is null, the
            // field reads below throw, and the inner catch falls back to cash on delivery.
            UserPaymentMap userPaymentMap = preferManagerUser.getKeyUserPaymentMap();
            ShopPaymentMap shopPaymentMap = preferManagerUser.getKeyShopPaymentMap(shopId, retOrgId);
            try {
                // CASH ON DELIVERY IS AVAILABLE ONLY IF BOTH THE USER AND THE RETAILER HAVE ENABLED IT
                if (userPaymentMap.cashOnDelivery && shopPaymentMap.cashOnDelivery) {
                    payAfterDelivery.setVisibility(View.VISIBLE);
                    paymentMode = PAY_AFTER_DELIVERY;
                    payAfterDelivery.setChecked(true);
                    continueSubmit.setText(new StringBuilder().append(getString(R.string.confirm_order_text)));
                } else {
                    payAfterDelivery.setVisibility(View.GONE);
                }
                // PAY ONLINE IF BOTH HAVE ENABLED IT, OR IF THE RETAILER ACCEPTS ONLY ONLINE PAYMENT
                if (userPaymentMap.paymentGateway && shopPaymentMap.paymentGateway) {
                    payNow.setVisibility(View.VISIBLE);
                    paymentMode = PAY_NOW;
                    payNow.setChecked(true);
                    continueSubmit.setText(new StringBuilder().append(getString(R.string.continue_string)));
                } else if (!userPaymentMap.paymentGateway &&
                        shopPaymentMap.paymentGateway &&
                        !shopPaymentMap.cashOnDelivery) {
                    payNow.setVisibility(View.VISIBLE);
                    paymentMode = PAY_NOW;
                    payNow.setChecked(true);
                    continueSubmit.setText(new StringBuilder().append(getString(R.string.continue_string)));
                } else {
                    payNow.setVisibility(View.GONE);
                }
                // FALL BACK TO CASH ON DELIVERY WHEN NO PAYMENT OPTION IS ENABLED OR SHOWN
                if (!userPaymentMap.cashOnDelivery &&
                        !userPaymentMap.paymentGateway &&
                        !shopPaymentMap.cashOnDelivery &&
                        !shopPaymentMap.paymentGateway) {
                    payAfterDelivery.setVisibility(View.VISIBLE);
                    paymentMode = PAY_AFTER_DELIVERY;
                    payAfterDelivery.setChecked(true);
                    continueSubmit.setText(new StringBuilder().append(getString(R.string.confirm_order_text)));
                } else if (payAfterDelivery.getVisibility() == View.GONE && payNow.getVisibility() == View.GONE) {
                    payAfterDelivery.setVisibility(View.VISIBLE);
                    paymentMode = PAY_AFTER_DELIVERY;
                    payAfterDelivery.setChecked(true);
                    continueSubmit.setText(new StringBuilder().append(getString(R.string.confirm_order_text)));
                }
                // The coin option is always hidden here, so it cannot be picked from the radio
                // group.
                payWithWallet.setVisibility(View.GONE);
            } catch (Exception e) {
                // SETTING THE DEFAULT VALUE
                payAfterDelivery.setVisibility(View.VISIBLE);
                paymentMode = PAY_AFTER_DELIVERY;
                payAfterDelivery.setChecked(true);
                continueSubmit.setText(new StringBuilder().append(getString(R.string.confirm_order_text)));
            }

            // Dispatches on the current paymentMode. The transaction fields are set on
            // responseCalTrans before submitting, because sendCreateOrderV4 sends that object.
            continueSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        switch (paymentMode) {
                            case PAY_AFTER_DELIVERY:
                                // Cash on delivery marks the transaction as DUE with no credit
                                // used and creates the order at once.
                                setTransPaymentMode(paymentMode, "DUE", "0.0");
                                sendCreateOrderV4();
                                break;
                            case PAY_NOW:
                                // Online payment creates no order here; onActivityResult creates
                                // it only after the payment screen reports SUCCESS.
                                openPaymentpage();
                                break;
                            case PAY_WITH_WALLET:
                                // Wallet payment marks the order as PAID, with the credit used
                                // equal to the server's total.
                                setTransPaymentMode(paymentMode, "PAID", responseCalTrans.shopNewOrder.totalApproxiPrice);
                                sendCreateOrderV4();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        String err = e.getMessage();
                    }
                }
            });

            // This listener is attached after the setChecked calls above, so those defaults do not
            // pass through it the first time. Each manual choice resets txStatus to ON_GOING and
            // credit to "0.0", so the earlier choice leaves no status behind.
            payRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.payNowRadio:
                            try {
                                paymentMode = PAY_NOW;      // PAY_NOW
                                continueSubmit.setText(new StringBuilder().append(getString(R.string.continue_string)));
                                setTransPaymentMode(paymentMode, "ON_GOING", "0.0");
                            } catch (Exception e) {
                                String err = e.getMessage();
                            }
                            break;
                        case R.id.payOnDeliveryRadio:
                            try {
                                paymentMode = PAY_AFTER_DELIVERY;      // PAY ON DELIVERY
                                continueSubmit.setText(new StringBuilder().append(getString(R.string.confirm_order_text)));
                                setTransPaymentMode(paymentMode, "ON_GOING", "0.0");
                            } catch (Exception e) {
                                String err = e.getMessage();
                            }
                            break;
                        case R.id.payWithCoinRadio:
                            try {
                                paymentMode = PAY_WITH_WALLET;      // PAY WITH COIN
                                continueSubmit.setText(new StringBuilder().append(getString(R.string.pay_and_confirm_text)));
                                setTransPaymentMode(paymentMode, "ON_GOING", "0.0");
                            } catch (Exception e) {
                                String err = e.getMessage();
                            }
                            break;
                    }
                }
            });
            // Reached only when every step above completed, which makes this the single point
            // where submitting becomes possible.
            continueSubmit.setEnabled(true);
        } catch (Exception e) {
            String err = e.getMessage();
        }
    }

    /**
     * Builds the calculation request. deliveryMode and the contact number are written into the
     * shared shopNewOrder object itself, so they stay on it afterwards. If a preference read
     * throws, a partly filled CalTrans is still returned.
     */
    private CalTrans getCalTransObject() {
        CalTrans calTrans = new CalTrans();
        try {
            String contactNo = preferManagerOTP.getMobileNumber();
            shopNewOrder.deliveryMode = deliveryMode;
            shopNewOrder.cusContactNo = contactNo;
            calTrans.shopNewOrder = this.shopNewOrder;
            calTrans.orderCouponArr = this.orderCouponList;
            calTrans.couponCode = this.couponCodeList;
            calTrans.couponType = this.couponTypeList;
            // Currency is fixed to INR here and in the payment token request.
            calTrans.orderCurrency = "INR";
            calTrans.mobileNo = contactNo;
            calTrans.trillId = preferManagerUser.getKeyUserTrillId();
        } catch (Exception e) {
            String err = e.getMessage();
        }
        return calTrans;
    }

    /**
     * Writes into the server's response, not the local order; sendCreateOrderV4 sends that
     * response back, so this must run before it. For example, cash on delivery writes
     * ("PAY_AFTER_DELIVERY", "DUE", "0.0"). Before any bill has arrived, it only logs.
     */
    private void setTransPaymentMode(String paymentMode, String txStatus, String usedCredit) {
        try {
            if (responseCalTrans != null) {
                responseCalTrans.shopNewOrder.orderTransSummary.paymentMode = paymentMode;
                responseCalTrans.shopNewOrder.orderTransSummary.txStatus = txStatus;
                responseCalTrans.shopNewOrder.orderTransSummary.creditUsed = usedCredit;
            } else {
                Log.i(TAG, "responseCalTrans is null");
            }
        } catch (Exception e) {
            String err = e.getMessage();
        }
    }

    /**
     * The payment token request uses the server's order id, order number and total, not the local
     * subtotal. The shop ids are passed along with it, and the result comes back to
     * onActivityResult under PAYMENT_REQUEST_CODE.
     */
    private void openPaymentpage() {
        try {
            TokenReq tokenReq = new TokenReq();
            tokenReq.orderId = responseCalTrans.shopNewOrder.orderId;
            tokenReq.orderNo = responseCalTrans.shopNewOrder.orderNo;
            tokenReq.totalApproxiPrice = responseCalTrans.shopNewOrder.totalApproxiPrice;
            tokenReq.orderCurrency = "INR";
            tokenReq.mobileNo = preferManagerOTP.getMobileNumber();
            tokenReq.trillId = preferManagerUser.getKeyUserTrillId();
            tokenReq.tenantId = TENANT_ID;
            Intent intent = new Intent(OrderSummaryActivity.this, PaymentLoadingActivity.class);
            intent.putExtra("tokenReq", tokenReq);
            intent.putExtra(ARG_SHOPID, shopId);
            intent.putExtra(ARG_RETORGID, retOrgId);
            startActivityForResult(intent, PAYMENT_REQUEST_CODE);
        } catch (Exception e) {
            String err = e.getMessage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_REQUEST_CODE) {
            try {
                // THIS PART OF CODE IS EXECUTED AFTER THE COMPLETION OF THE PAYMENT AND THE RESULT IS RECEIVED IN THE DATA VARIABLE OF THIS METHOD
                if (resultCode == RESULT_OK) {
                    // The payment screen reports its outcome as a "resultCode" string extra, with
                    // the gateway's CFTransSummary under "resultMap".
                    String paymentStatus = data.getStringExtra("resultCode");
                    if (paymentStatus != null) {
                        if (paymentStatus.equalsIgnoreCase("SUCCESS")) {     // PAYMENT GETS APPROVED HERE
                            CFTransSummary transSummary = (CFTransSummary) data.getSerializableExtra("resultMap");
                            // The gateway summary is attached and the transaction marked PAID
                            // before creating the order, so both travel in the same request.
                            responseCalTrans.shopNewOrder.cfTransSummary = transSummary;
                            setTransPaymentMode(paymentMode, "PAID", "0.0");
                            sendCreateOrderV4();
                        } else if (paymentStatus.equalsIgnoreCase("FAILED")) { // PAYMENT FAILED HERE
                            Toast.makeText(this, "Payment Failed!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Payment Error!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any result other than RESULT_OK, such as leaving the payment screen, creates
                    // no order; the customer can press continue again.
                    final Toast toast = Toast.makeText(this, "Payment Failed, Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (Exception e) {
                try {
                    String err = e.getMessage();
                } catch (Exception e1) {
                    String err = e1.getMessage();
                }
            }
        }
    }

    /**
     * Hides the retry controls and the continue button while the request runs; the reload button
     * calls this method again after a failure.
     */
    public void postCalculateOrderTrans() {
        try {
            showhideTextReload(View.GONE);
            continueSubmit.setVisibility(View.GONE);
            showCalOrderLoad();
            // Fields marked transient are skipped by Gson, so they are neither sent nor read from
            // the response.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                    .create();
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(new BasicAuthClient().getClient(OrderSummaryActivity.this))
                    .build()
                    .create(TrillTaleAPI.class);
            CalTrans calTrans = getCalTransObject();
            String trillId = preferManagerUser.getKeyUserTrillId();
            // The server returns the same CalTrans shape with the order's id, number and
            // coupon-adjusted total filled in.
            Call<CalTrans> call = trillTaleAPI.postCalculateOrderTrans(TENANT_ID, shopId, retOrgId, trillId, calTrans);
            call.enqueue(new Callback<CalTrans>() {
                @Override
                public void onResponse(Call<CalTrans> call, Response<CalTrans> response) {
                    hideCalOrderLoad();
                    if (response.isSuccessful()) {
                        try {
                            // Retrofit delivers this callback on the main thread on Android, so
                            // views can be changed here directly.
                            responseCalTrans = response.body();
                            continueSubmit.setVisibility(View.VISIBLE);
                            buildUI();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            showhideTextReload(View.VISIBLE);
                            continueSubmit.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CalTrans> call, Throwable t) {
                    try {
                        hideCalOrderLoad();
                        showhideTextReload(View.VISIBLE);
                        continueSubmit.setVisibility(View.GONE);
                        Toast.makeText(OrderSummaryActivity.this, "Unable to reach to the server, try again after some time !!", Toast.LENGTH_LONG).show();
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
     * Blocks touches while the order is created, so the continue button cannot be pressed twice
     * for one order.
     */
    public void sendCreateOrderV4() {
        try {
            showNewOrderCreateLoad();
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                    .create();
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(new BasicAuthClient().getClient(OrderSummaryActivity.this))
                    .build()
                    .create(TrillTaleAPI.class);
            ShopNewOrderWrap shopNewOrderWrap = new ShopNewOrderWrap();
            if (responseCalTrans == null) {
                Log.i(TAG, "responseCalTrans is null");
                final Toast toast = Toast.makeText(OrderSummaryActivity.this, "Cannot Create order now, Please Try Again later!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The order sent is the server's bill with the payment fields set by
                // setTransPaymentMode, plus the coupon data echoed from it.
                shopNewOrderWrap.shopNewOrder = responseCalTrans.shopNewOrder;
                shopNewOrderWrap.orderCouponArr = responseCalTrans.orderCouponArr;
                shopNewOrderWrap.couponCode = responseCalTrans.couponCode;
                shopNewOrderWrap.couponType = responseCalTrans.couponType;
                shopNewOrderWrap.tenantId = TENANT_ID;
                String trillId = preferManagerUser.getKeyUserTrillId();
                Call<OrderSummary> call = trillTaleAPI.sendCreateOrderV4(shopNewOrderWrap, trillId, TENANT_ID);
                call.enqueue(new Callback<OrderSummary>() {
                    @Override
                    public void onResponse(Call<OrderSummary> call, Response<OrderSummary> response) {
                        hideNewOrderCreateLoad();
                        if (response.isSuccessful()) {
                            try {
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                // The server's OrderSummary goes into a confirmation dialog that
                                // cannot be cancelled, so the customer has to act on it.
                                OrderPreBookingConfirmFragment orderPreBookingConfirmFragment = OrderPreBookingConfirmFragment.newInstance(response.body());
                                orderPreBookingConfirmFragment.setCancelable(false);
                                orderPreBookingConfirmFragment.show(fragmentManager, "fragment_booking_confirm");
                                fragmentTransaction.addToBackStack(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-success status leaves the bill and the payment mode in place,
                            // so the customer can submit again.
                            final Toast toast = Toast.makeText(OrderSummaryActivity.this, "Cannot Create order now, Please Try Again later!", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderSummary> call, Throwable t) {
                        try {
                            hideNewOrderCreateLoad();
                            Toast.makeText(OrderSummaryActivity.this, "Unable to reach to the server, try again after some time !!", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void showNewOrderCreateLoad() {
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideNewOrderCreateLoad
        // clears it, which both response callbacks do.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        submitNewOrderLoad.setVisibility(View.VISIBLE);
    }

    void hideNewOrderCreateLoad() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        submitNewOrderLoad.setVisibility(View.GONE);
    }

    /**
     * Unlike the order-creation spinner, the calculation spinner does not block touches.
     */
    void showCalOrderLoad() {
        calOrderLoad.setVisibility(View.VISIBLE);
    }

    void hideCalOrderLoad() {
        calOrderLoad.setVisibility(View.GONE);
    }

    /**
     * The error text and the retry button are always shown or hidden together.
     */
    private void showhideTextReload(int visibility) {
        calOrderLoadResult.setVisibility(visibility);
        reloadCalOrderLoadResult.setVisibility(visibility);
    }

}
