/*
 * Collects where and how an order is delivered, plus an optional promo coupon, before the order
 * summary opens. In address mode (pickAddress true) the user either types a new address or picks
 * one of up to three saved addresses, which are fetched from the server into a shared list.
 * Confirming then attaches the chosen address to the passed-in order and starts
 * OrderSummaryActivity. In other modes, confirming reports the mode and the applied coupon to the
 * host activity through its listener and goes back. A coupon is chosen in CouponActivity and comes
 * back through onActivityResult; the remove button clears it.
 */
package com.tt.tr.tapp.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.coupon.TrillUserCoupon;
import com.tt.tr.tapp.model.order.OrderCoupon;
import com.tt.tr.tapp.model.order.OrderCouponList;
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.model.user.TrillUserDeliveryAddress;
import com.tt.tr.tapp.model.user.TrillUserDeliveryAddressList;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.activities.CouponActivity;
import com.tt.tr.tapp.ui.activities.OrderSummaryActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderAddressSelectFragment extends Fragment {
    private static final String ARG_SHOP_NEW_ORDER = "shopNewOrder";
    private static final String ARG_ORDER_COUPON_LIST = "orderCouponList";
    private static final String DELIVERY_MODE = "deliveryMode";
    private static final String PICK_ADDRESS = "pickAddress";
    private static final String ARG_SHOPID = "shopId";
    private static final String ARG_RETORGID = "retOrgId";
    private static final String ARG_SHOP_NAME = "shopName";
    private static final String ARG_SHOP_MSG = "shopMsg";
    /**
     * Request code for CouponActivity; onActivityResult handles only results that carry this code.
     */
    private static final int couponRequestCode = 1025;

    private String deliveryMode = "";
    /**
     * Chooses between the two confirm flows. When false, the address cards stay hidden and no
     * saved addresses are fetched.
     */
    private Boolean pickAddress = false;
    private String shopId = "";
    private String retOrgId = "";
    private String shopName;
    private String shopMsg;
    private RetailerNewOrder shopNewOrder;

    /**
     * Saved addresses from the server, appended in response order. A radio button's id is the
     * index of its address in this list.
     */
    private TrillUserDeliveryAddressList trillUserDeliveryAddressList = new TrillUserDeliveryAddressList();
    /**
     * One button per shown saved address, at most three. It stays null until the fetch succeeds
     * with a non-empty list, and getSelectedAddressId then returns null.
     */
    private RadioButton[] radioButtons;
    private String select = "Select";
    private static final String ARG_COUPON_CODES = "couponCodes";
    private static final String ARG_COUPON_TYPES = "couponTypes";
    private String couponCodeList;//comma seperated text
    private String couponTypeList;//comma seperated text
    private String couponCode = "";//currently selected coupon
    private String couponType = "";//currently selected coupon
    /**
     * Last coupon returned by CouponActivity. Removing the coupon keeps this object, so
     * openOrderSummary relies on isCouponAdded rather than on this being null.
     */
    private TrillUserCoupon trillUserCoupon = null;
    /**
     * True only between a successful coupon result and a press of the remove button;
     * openOrderSummary appends the applied coupon only when it is set.
     */
    private boolean isCouponAdded = false;
    private RelativeLayout couponSelectLayout, couponAppliedLayout;
    private TextView couponCodeDisplay;
    private AppCompatButton couponRemove;

    private CardView addAddress;
    private CardView selectAddress;
    private EditText orderPersonName, orderNewAddress, orderNewAddressLandmark;
    private RelativeLayout confirmOrderCard;
    private PreferManagerUser preferManagerUser;
    private TextView selectOrderAddressText;
    private RadioGroup selectOrderAddressRadioGroup;
    private static final String TAG = OrderAddressSelectFragment.class
            .getSimpleName();

    private Toolbar toolbarOrderConfirm;

    /**
     * The host activity, set in onAttach and cleared in onDetach. The send methods check it for
     * null so they do nothing after detach.
     */
    private OnOrderAddressInteractionListener mListener;

    public OrderAddressSelectFragment() {
        // Required empty public constructor
    }

    /**
     * The couponCode and couponType parameters are the comma-separated codes and types already
     * used in the cart. They are stored under the plural keys and read back into couponCodeList
     * and couponTypeList.
     */
    public static OrderAddressSelectFragment newInstance(String deliveryMode, Boolean pickAddress,
                                                         String shopId, String retOrgId,
                                                         String shopName, String shopMsg,
                                                         String couponCode, String couponType,
                                                         RetailerNewOrder shopNewOrder) {
        OrderAddressSelectFragment fragment = new OrderAddressSelectFragment();
        Bundle args = new Bundle();
        args.putSerializable(DELIVERY_MODE, deliveryMode);
        args.putSerializable(PICK_ADDRESS, pickAddress);
        args.putString(ARG_SHOPID, shopId);
        args.putString(ARG_RETORGID, retOrgId);
        args.putString(ARG_SHOP_NAME, shopName);
        args.putString(ARG_SHOP_MSG, shopMsg);
        args.putString(ARG_COUPON_CODES, couponCode);
        args.putString(ARG_COUPON_TYPES, couponType);
        args.putSerializable(ARG_SHOP_NEW_ORDER, shopNewOrder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: empty ids and mode, pickAddress false.
        // couponCodeList and couponTypeList stay null, and openOrderSummary calls split on them.
        if (getArguments() != null) {
            deliveryMode = getArguments().getString(DELIVERY_MODE);
            pickAddress = getArguments().getBoolean(PICK_ADDRESS);
            shopId = getArguments().getString(ARG_SHOPID);
            retOrgId = getArguments().getString(ARG_RETORGID);
            shopName = getArguments().getString(ARG_SHOP_NAME);
            shopMsg = getArguments().getString(ARG_SHOP_MSG);
            couponCodeList = getArguments().getString(ARG_COUPON_CODES);
            couponTypeList = getArguments().getString(ARG_COUPON_TYPES);
            shopNewOrder = (RetailerNewOrder) getArguments().getSerializable(ARG_SHOP_NEW_ORDER);

        }
        // Supplies the customer id for the address fetch and the stored latitude and longitude for
        // a typed address.
        preferManagerUser = new PreferManagerUser(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_address_select,
                container, false);
        try {
            toolbarOrderConfirm = (Toolbar) view.findViewById(R.id.toolbarConfirmOrder);
            toolbarOrderConfirm.setTitle(new StringBuilder().append("Delivery Details"));
            toolbarOrderConfirm.setNavigationIcon(R.drawable.ic_arrow_back_white);
            toolbarOrderConfirm.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            selectOrderAddressText = (TextView) view.findViewById(R.id.selectOrderAddressText);
            selectOrderAddressRadioGroup = (RadioGroup) view.findViewById(R.id.selectOrderAddress);
            orderPersonName = (EditText) view.findViewById(R.id.orderPersonName);
            orderNewAddress = (EditText) view.findViewById(R.id.orderNewAddress);
            orderNewAddressLandmark = (EditText) view.findViewById(R.id.orderNewAddressLandmark);
            confirmOrderCard = (RelativeLayout) view.findViewById(R.id.orderConfirmCard);
            addAddress = (CardView) view.findViewById(R.id.addAddressContainer);
            selectAddress = (CardView) view.findViewById(R.id.selectAddressContainer);
            // Both address cards start hidden; onViewCreated decides what to show once pickAddress
            // is known.
            addAddress.setVisibility(View.GONE);
            selectAddress.setVisibility(View.GONE);

            couponSelectLayout = view.findViewById(R.id.couponSelectLayout);
            couponAppliedLayout = view.findViewById(R.id.couponAppliedLayout);

            couponCodeDisplay = view.findViewById(R.id.couponCodeDisplay);
            couponRemove = view.findViewById(R.id.couponRemove);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            selectAddress.setVisibility(View.GONE);
            // In address mode the new-address card shows at once. The saved-address card is hidden
            // again below until the fetch returns addresses.
            if (pickAddress) {
                addAddress.setVisibility(View.VISIBLE);
                selectAddress.setVisibility(View.VISIBLE);
            } else {
                addAddress.setVisibility(View.GONE);
                selectAddress.setVisibility(View.GONE);
            }
            confirmOrderCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pickAddress) {
                        try {
                            // A typed address takes priority over any checked saved address. With
                            // an address but no name, the handler stops and shows an error on the
                            // name field.
                            if (!TextUtils.isEmpty(orderNewAddress.getText().toString())) {
                                if (TextUtils.isEmpty(orderPersonName.getText().toString())) {
                                    orderPersonName.setError("Please enter your name");
                                    return;
                                } else {
                                    openOrderSummary(createUserDeliveryAddressObject(), deliveryMode);
                                    return;
                                }
                            } else if (!TextUtils.isEmpty(orderNewAddressLandmark.getText().toString())) {
                                if (TextUtils.isEmpty(orderNewAddress.getText().toString())) {
                                    orderNewAddress.setError("Please enter address");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The list is empty until getOrderAddressList succeeds, so confirming
                            // before the response arrives shows the "provide new address" toast.
                            if (!trillUserDeliveryAddressList.deliveryAddrsList.isEmpty()) {
                                String selectedAddressId = getSelectedAddressId();
                                if (selectedAddressId != null) {
                                    // The id is the list index set when the buttons were built.
                                    // For example, checking the second button gives "1", which
                                    // selects deliveryAddrsList.get(1).
                                    TrillUserDeliveryAddress trillUserDeliveryAddress = trillUserDeliveryAddressList.deliveryAddrsList.get(Integer.valueOf(selectedAddressId));
                                    openOrderSummary(trillUserDeliveryAddress, deliveryMode);
                                } else {
                                    Toast.makeText(getActivity(), "No Delivery Address Selected", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast toast = Toast.makeText(getActivity(), "Please provide new address or select address.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Hands the mode and the current coupon to the host first, then pops this
                        // fragment only if it was added under the pick tag.
                        try {
                            onOtherModeSent(deliveryMode);
                            dismissAddressFragment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            if (pickAddress) {
                // The request is asynchronous; its callback shows the saved-address card only if
                // addresses come back.
                getOrderAddressList();
                selectAddress.setVisibility(View.GONE);
            }
            couponSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    intent.putExtra(ARG_SHOPID, shopId);
                    intent.putExtra(ARG_RETORGID, retOrgId);
                    // Started from the fragment so the result returns to this fragment's
                    // onActivityResult with couponRequestCode.
                    startActivityForResult(intent, couponRequestCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if the request code is same as what is passed in fragment
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == couponRequestCode) {
            try {
                // A coupon is applied only when the result is OK and carries both the coupon
                // object and its type. Otherwise the user gets the "Unable to apply" toast and the
                // coupon fields keep their previous values.
                if (resultCode == Activity.RESULT_OK) {
                    trillUserCoupon = (TrillUserCoupon) data.getSerializableExtra("trillUserCoupon");
                    String selectedCouponType = data.getStringExtra("couponType");
                    if (selectedCouponType != null && trillUserCoupon != null) {
                        couponCode = trillUserCoupon.couponCode;
                        couponType = selectedCouponType;
                        updateCardCouponLayout(trillUserCoupon);
                        isCouponAdded = true;
                    } else {
                        Toast.makeText(getActivity(), "Unable to apply promo code", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other result code, such as a cancel, only shows a toast; an earlier
                    // applied coupon stays in place.
                    try {
                        Toast toast = Toast.makeText(getActivity(), "No Promo Code applied.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * couponCode and couponType are empty strings when no coupon is applied or it was removed.
     */
    public void onOtherModeSent(String mode) {
        if (mListener != null) {
            mListener.onOtherModeInteracted(mode, couponCode, couponType);
        }
    }

    public void onAddressSent(TrillUserDeliveryAddress trillUserDeliveryAddress, String deliveryMode) {
        if (mListener != null) {
            mListener.onOrderAddressInteracted(trillUserDeliveryAddress, deliveryMode, couponCode, couponType);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host makes attachment fail with
        // a RuntimeException.
        if (context instanceof OnOrderAddressInteractionListener) {
            mListener = (OnOrderAddressInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later calls to the send methods skip the callback.
        mListener = null;
    }

    public interface OnOrderAddressInteractionListener {
        void onOrderAddressInteracted(TrillUserDeliveryAddress deliveryAddress, String deliveryMode,
                                      String couponCode, String couponType);

        void onOtherModeInteracted(String deliveryMode, String couponCode, String couponType);
    }

    private void getOrderAddressList() {
        try {
            // The customer id comes from the stored user preferences and is sent as the path or
            // query value of the address request.
            String custId = preferManagerUser.getKeyUserTrillId();
            // A new Retrofit client with Gson conversion and the basic-auth HTTP client is built
            // on each call to this method.
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build()
                    .create(TrillTaleAPI.class);
            Log.i(TAG, "Request Body : " + custId);
            Call<TrillUserDeliveryAddressList> call = trillTaleAPI.getDeliveryAdds(custId, "YOUR_DELIVERY_ADDS_KEY");
            call.enqueue(new Callback<TrillUserDeliveryAddressList>() {
                @Override
                public void onResponse(Call<TrillUserDeliveryAddressList> call, Response<TrillUserDeliveryAddressList> response) {
                    try {
                        if (response.isSuccessful()) {
                            try {
                                // Every returned address is appended to the shared list, but only
                                // the first three get radio buttons. For example, five addresses
                                // give three buttons with ids 0, 1 and 2, while two addresses give
                                // two buttons.
                                if (response.body().deliveryAddrsList.size() != 0) {
                                    trillUserDeliveryAddressList.deliveryAddrsList.addAll(response.body().deliveryAddrsList);
                                    Log.i(TAG, " " + new GsonBuilder().setPrettyPrinting().create().toJson(response.body().deliveryAddrsList));
                                    int countLen = 3;
                                    if (response.body().deliveryAddrsList.size() < countLen)
                                        countLen = response.body().deliveryAddrsList.size();
                                    radioButtons = new RadioButton[countLen];
                                    LinearLayout.LayoutParams rprms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                    for (int i = 0; i < countLen; i++) {
                                        TrillUserDeliveryAddress trillUserDeliveryAddress = response.body().deliveryAddrsList.get(i);
                                        radioButtons[i] = new RadioButton(getActivity());
                                        radioButtons[i].setText(new StringBuilder().append("")
                                                .append(trillUserDeliveryAddress.name).append("\n")
                                                .append(trillUserDeliveryAddress.address + ", landmark : " + trillUserDeliveryAddress.landmark));
                                        radioButtons[i].setChecked(false);
                                        radioButtons[i].setPadding(8, 8, 8, 8);
                                        // The id doubles as the list index. This holds because the
                                        // list is filled in the same order and the buttons cover
                                        // its first entries.
                                        radioButtons[i].setId(i);
                                        selectOrderAddressRadioGroup.addView(radioButtons[i], rprms);
                                    }
                                    // The card and its title become visible only after the buttons
                                    // exist, so the user cannot open an empty selection.
                                    selectAddress.setVisibility(View.VISIBLE);
                                    selectOrderAddressText.setVisibility(View.VISIBLE);
                                    selectOrderAddressRadioGroup.setVisibility(View.VISIBLE);
                                } else {
                                    // A successful reply with no addresses keeps the saved-address
                                    // section hidden, so only the new-address form remains.
                                    selectAddress.setVisibility(View.GONE);
                                    selectOrderAddressText.setVisibility(View.GONE);
                                    selectOrderAddressRadioGroup.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Toast.makeText(getActivity(), "Failed to get Data", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<TrillUserDeliveryAddressList> call, Throwable t) {
                    try {
                        // On a network failure the list stays empty, and confirming without a
                        // typed address shows the "provide new address" toast.
                        Toast.makeText(getActivity(), "Failed to reach server !!!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissAddressFragment() {
        try {
            OrderAddressSelectFragment fragmentdialog = (OrderAddressSelectFragment) getActivity().
                    getSupportFragmentManager().findFragmentByTag("fragment_order_address_pick");
            // Going back happens only when this fragment is registered under
            // "fragment_order_address_pick"; otherwise the screen stays put.
            if (fragmentdialog != null) {
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the single checked button as text. It returns null when the buttons were
     * never built, none is checked, or more than one is checked.
     */
    public String getSelectedAddressId() {
        try {
            Boolean addressIdReceived = false;
            String addrId = "";
            if (radioButtons != null) {
                for (RadioButton button : radioButtons) {
                    if (button.isChecked()) {
                        // A second checked button makes the choice ambiguous, so no id is
                        // returned.
                        if (addressIdReceived) {
                            return null;
                        } else {
                            addressIdReceived = true;
                            addrId = String.valueOf(button.getId());
                        }
                    }
                }
                if (addressIdReceived) {
                    return addrId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The location of a typed address is the user's stored longitude and latitude, parsed from
     * preference strings into doubles, and it is marked as unverified.
     */
    private TrillUserDeliveryAddress createUserDeliveryAddressObject() {
        TrillUserDeliveryAddress trillUserDeliveryAddress = new TrillUserDeliveryAddress();
        trillUserDeliveryAddress.name = orderPersonName.getText().toString();
        trillUserDeliveryAddress.address = orderNewAddress.getText().toString();
        trillUserDeliveryAddress.landmark = orderNewAddressLandmark.getText().toString();
        // The value "new" marks this address as typed on this screen rather than picked from the
        // saved list.
        trillUserDeliveryAddress.selPrefrence = "new";
        trillUserDeliveryAddress.location.lon = Double.parseDouble(preferManagerUser.getUserLocLong());
        trillUserDeliveryAddress.location.lat = Double.parseDouble(preferManagerUser.getUserLocLat());
        trillUserDeliveryAddress.isAddrLocVerf = false;
        return trillUserDeliveryAddress;
    }

    /**
     * Shows the coupon as "CODE - message" in place of the select row and attaches a remove
     * handler.
     */
    private void updateCardCouponLayout(TrillUserCoupon trillUserCoupon) {
        couponSelectLayout.setVisibility(View.GONE);
        couponAppliedLayout.setVisibility(View.VISIBLE);
        couponCodeDisplay.setText(new StringBuilder().append(trillUserCoupon.couponCode).append(" - ").append(trillUserCoupon.couponMessage));
        couponRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal resets the code, type and flag and shows the select row again; the
                // listener and openOrderSummary then send no coupon.
                couponCode = "";
                couponType = "";
                couponAppliedLayout.setVisibility(View.GONE);
                couponSelectLayout.setVisibility(View.VISIBLE);
                isCouponAdded = false;
            }
        });
    }

    /**
     * Attaches the address to the shared shopNewOrder, then builds the coupon list. Already-used
     * coupons are paired by position, e.g. codes "A,B" with types "X,Y" give two entries. If the
     * counts differ, e.g. "A,B" with "X", none are added; "EMPTY" (or nothing) means the cart
     * brought none. The applied coupon, if any, is appended last.
     */
    private void openOrderSummary(TrillUserDeliveryAddress deliveryAddress, String deliveryMode) {
        // The passed-in order object is changed in place, so going back and confirming again
        // overwrites its address.
        shopNewOrder.deliveryAddress = deliveryAddress;
        OrderCouponList orderCouponList = new OrderCouponList();
        // An empty string splits into one empty element, so the counts can still match; the
        // cartCoupons check below skips that case.
        String[] usedCodeList = couponCodeList.split(",");
        String[] usedTypeList = couponTypeList.split(",");
        // The check ignores case, so "empty" also means the cart brought no coupons.
        boolean cartCoupons = !couponCodeList.equalsIgnoreCase("EMPTY") && !couponCodeList.isEmpty();
        if (cartCoupons && usedCodeList.length == usedTypeList.length) {
            for (int i = 0; i < usedCodeList.length; i++) {
                OrderCoupon orderCoupon = new OrderCoupon();
                orderCoupon.couponCode = usedCodeList[i];
                orderCoupon.couponType = usedTypeList[i];
                orderCoupon.couponMessage = "";
                orderCoupon.couponDscp = "";
                orderCoupon.couponTc = new ArrayList<>();
                orderCouponList.orderCouponList.add(orderCoupon);
            }
        }
        // the applied coupon is only appended for this summary, not kept in the shop's list
        String summaryCodeList = couponCodeList;
        String summaryTypeList = couponTypeList;
        // Here the applied coupon carries its full message, description and terms, while the cart
        // coupons above have empty text fields.
        if (isCouponAdded) {
            OrderCoupon orderCoupon = new OrderCoupon();
            orderCoupon.couponCode = trillUserCoupon.couponCode;
            orderCoupon.couponType = couponType;
            orderCoupon.couponMessage = trillUserCoupon.couponMessage;
            orderCoupon.couponDscp = trillUserCoupon.couponDscp;
            orderCoupon.couponTc = trillUserCoupon.couponTc;
            orderCouponList.orderCouponList.add(orderCoupon);
            // For example, cart codes "A,B" with applied coupon "C" give "A,B,C"; with "EMPTY" or
            // an empty string, the result is just "C".
            summaryCodeList = cartCoupons ? summaryCodeList + "," + orderCoupon.couponCode : orderCoupon.couponCode;
            summaryTypeList = cartCoupons ? summaryTypeList + "," + orderCoupon.couponType : orderCoupon.couponType;
        }
        Intent intentOS = new Intent(getActivity(), OrderSummaryActivity.class);
        intentOS.putExtra("deliveryMode", deliveryMode);
        intentOS.putExtra("shopId", shopId);
        intentOS.putExtra("retOrgId", retOrgId);
        intentOS.putExtra("shopName", shopName);
        intentOS.putExtra("shopMsg", shopMsg);
        // The summary receives both the joined code and type strings and the structured coupon
        // list under its own key.
        intentOS.putExtra("couponCodes", summaryCodeList);
        intentOS.putExtra("couponTypes", summaryTypeList);
        intentOS.putExtra("shopNewOrder", shopNewOrder);
        intentOS.putExtra(ARG_ORDER_COUPON_LIST, orderCouponList);
        getActivity().startActivity(intentOS);
    }

}
