/*
 * Lets the user type a promo code or pick one from a list for the shop in the launch intent,
 * checks it with the server, and returns the accepted coupon to the calling screen as the activity
 * result. onCreate reads shopId and retOrgId, wires the field, the apply and reload buttons and
 * the list, then calls getAllUserCouponList. That call's async Retrofit reply fills the shared
 * trillUserCouponList that the adapter displays. A typed code and a tapped item both go through
 * postValidateUserCoupon, which on a valid reply sets RESULT_OK with the coupon and its type and
 * finishes; only a typed code gets a confirmation dialog first.
 */
package com.tt.tr.tapp.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.CouponListAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.coupon.TrillUserCoupon;
import com.tt.tr.tapp.model.coupon.TrillUserCouponList;
import com.tt.tr.tapp.model.coupon.TrillUserCouponValidateAck;
import com.tt.tr.tapp.model.coupon.TrillUserShopCouponValidate;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.views.DividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CouponActivity extends AppCompatActivity {
    private static final String TAG = CouponActivity.class.getSimpleName();
    /**
     * Holds the coupons on screen. The same object is passed to the adapter in onCreate, and each
     * reply appends into it before notifyDataSetChanged is called, so the reference itself is
     * never replaced.
     */
    private TrillUserCouponList trillUserCouponList = new TrillUserCouponList();
    private RecyclerView couponListRecycler;
    private ProgressBar progressBarCouponValidate;
    private ProgressBar couponListLoad;
    private TextInputLayout editTextCoupon;
    private AppCompatButton applyCoupon;
    private CouponListAdapter couponListAdapter;
    private PreferManagerUser preferManagerUser;
    /**
     * These stay empty strings when the intent lacks the extra, and both are sent on every list
     * and validate request.
     */
    private String shopId = "";
    private String retOrgId = "";

    private AppCompatTextView couponLabel;
    private AppCompatTextView callResultCouponList;
    private AppCompatButton reloadCouponList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_coupon);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Apply Promo Code");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            preferManagerUser = new PreferManagerUser(this);
            Intent i = getIntent();
            // Each extra is read only when present, so a missing one leaves the empty default
            // instead of null.
            if((i.getStringExtra("shopId") != null))
                shopId = i.getStringExtra("shopId");
            if((i.getStringExtra("retOrgId") != null))
                retOrgId = i.getStringExtra("retOrgId");
            editTextCoupon = findViewById(R.id.coupon_apply_edit);
            applyCoupon = findViewById(R.id.coupon_apply_button);
            // Enables the apply button and turns it green only while the field holds at least one
            // character. Typing "A" enables it; deleting back to empty disables it and greys it.
            TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try{
                        if (editTextCoupon.getEditText().getText().length() > 0) {
                            applyCoupon.setEnabled(true);
                            applyCoupon.setTextColor(getResources().getColor(R.color.greenColor));
                            Log.e("", "applyCoupon is enabled.");
                        }
                        else {
                            applyCoupon.setEnabled(false);
                            applyCoupon.setTextColor(getResources().getColor(R.color.colorGrey));
                            Log.e("", "applyCoupon is disabled.");
                        }
                    }catch (Exception e){
                        e.getMessage();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            editTextCoupon.getEditText().addTextChangedListener(fieldValidatorTextWatcher);
            applyCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        String CouponCode = editTextCoupon.getEditText().getText().toString();
                        if(!CouponCode.isEmpty()){
                            // Builds a coupon that holds only the typed code, with every other
                            // field blank, zero or an empty list, because the server reply
                            // supplies the message and type. Passing true asks for the
                            // confirmation dialog on success.
                            TrillUserCoupon trillUserCoupon = new TrillUserCoupon();
                            trillUserCoupon.couponId = "";
                            trillUserCoupon.couponCode = CouponCode;
                            trillUserCoupon.couponType = "";
                            trillUserCoupon.couponStatus = "";
                            trillUserCoupon.noOfCoupon = 0;
                            trillUserCoupon.couponMessage = "";
                            trillUserCoupon.couponDscp = "";
                            trillUserCoupon.couponTc = new ArrayList<String>();
                            trillUserCoupon.couponUsedMessage = "";
                            postValidateUserCoupon(trillUserCoupon, true);
                        }
                    }catch (Exception e){
                        e.getMessage();
                    }
                }
            });

            progressBarCouponValidate = (ProgressBar) findViewById(R.id.progressBarCouponValidate);
            couponListLoad = (ProgressBar) findViewById(R.id.couponListLoad);

            couponLabel = findViewById(R.id.couponLabel);
            callResultCouponList = findViewById(R.id.callResultCouponList);
            reloadCouponList = findViewById(R.id.reloadCouponList);
            // Reload hides the error text and button, then fetches again. The fetch shows its own
            // spinner, and the error row comes back only if the list is still empty afterwards.
            reloadCouponList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        showhideTextReload(View.GONE);
                        getAllUserCouponList();
                    }catch (Exception e){
                        e.getMessage();
                    }
                }
            });

            couponListRecycler = findViewById(R.id.couponListRecycler);
            couponListRecycler.setHasFixedSize(true);
            couponListRecycler.setItemAnimator(new DefaultItemAnimator());
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, null);
            couponListRecycler.addItemDecoration(dividerItemDecoration);
            // onItemClickListener is an instance field set when the activity object is
            // constructed, so it is already non-null when the adapter receives it here.
            couponListAdapter = new CouponListAdapter(this, trillUserCouponList, onItemClickListener);
            couponListRecycler.setAdapter(couponListAdapter);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            couponListRecycler.setLayoutManager(mLayoutManager);

            getAllUserCouponList();

        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Tapped list items are validated without the confirmation dialog, so a valid one returns to
     * the caller straight away.
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(TrillUserCoupon item) {
            try{
                postValidateUserCoupon(item,false);
            }catch (Exception e){
                e.getMessage();
            }
        }
    };

    /**
     * Callback the adapter uses to report which coupon was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(TrillUserCoupon item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try{
            // Handle item selection
            if (item.getItemId() == android.R.id.home) {
                // The up arrow finishes without calling setResult, so the caller receives
                // RESULT_CANCELED and no coupon.
                supportFinishAfterTransition();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the coupons for this shop and the user's stored location and appends them to the
     * shared list. It hides the empty label and shows the list spinner before sending. The reply
     * is delivered on the main thread through enqueue and hides the spinner. An HTTP error or a
     * network failure with nothing loaded shows the reload row, and a success that leaves zero
     * coupons shows the empty label.
     */
    public void getAllUserCouponList(){
        try{
            showhideLabel(View.GONE);
            showCouponListLoad();
            // A new Retrofit instance is built on every call, using the HTTP client that
            // BasicAuthClient returns for this context.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(this))
                    .build();
            TrillTaleAPI taleApi = retrofit.create(TrillTaleAPI.class);
            String trillId = preferManagerUser.getKeyUserTrillId();

            TrillLocation trillLocation = new TrillLocation();
            // The coordinates are stored as strings. Double.parseDouble throws on null or
            // non-numeric text, the outer catch takes it, and no request is sent.
            trillLocation.lon = Double.parseDouble(preferManagerUser.getUserLocLong());
            trillLocation.lat = Double.parseDouble(preferManagerUser.getUserLocLat());
            Call<TrillUserCouponList> call = taleApi.postAllUserShopLocCouponList(shopId, retOrgId, trillId, trillLocation, "YOUR_GPY_CODE");
            call.enqueue(new Callback<TrillUserCouponList>() {
                @Override
                public void onResponse(Call<TrillUserCouponList> call, Response<TrillUserCouponList> response) {
                    hideCouponListLoad();
                    if (!response.isSuccessful()) {
                        try{
                            // On an HTTP error the reload row appears only when nothing has been
                            // loaded, so coupons from an earlier reply stay on screen.
                            if(trillUserCouponList.trillUserCouponList.size()==0)
                                showhideTextReload(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return;
                    }
                    try{
                        // Appends rather than replaces. Reload is only offered while the list is
                        // empty, so a reload does not stack new entries onto old ones.
                        trillUserCouponList.trillUserCouponList.addAll(response.body().trillUserCouponList);
                        couponListAdapter.notifyDataSetChanged();
                        // A successful reply with zero coupons shows the empty label, not the
                        // reload row.
                        if(trillUserCouponList.trillUserCouponList.size()==0)
                            showhideLabel(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<TrillUserCouponList> call, Throwable t) {
                    try{
                        Log.i(TAG, "" + t.getMessage());
                        hideCouponListLoad();
                        if(trillUserCouponList.trillUserCouponList.size()==0)
                            showhideTextReload(View.VISIBLE);
                        Toast.makeText(CouponActivity.this, "Failed to reach the server !!", Toast.LENGTH_SHORT).show();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sends one coupon to the server with the user id, the OTP-stored mobile number, shopId,
     * retOrgId and the location. diag is true for a typed code, which shows a confirmation dialog
     * before returning, and false for a list tap, which returns at once. In both cases an invalid
     * code shows a dismissable dialog with the server's message and keeps the activity open.
     */
    public void postValidateUserCoupon(TrillUserCoupon trillUserCoupon, Boolean diag){
        try{
            progressBarCouponValidate.setVisibility(View.VISIBLE);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(this))
                    .build();
            TrillTaleAPI taleApi = retrofit.create(TrillTaleAPI.class);
            String trillUserId = preferManagerUser.getKeyUserTrillId();

            TrillLocation trillLocation = new TrillLocation();
            trillLocation.lon = Double.parseDouble(preferManagerUser.getUserLocLong());
            trillLocation.lat = Double.parseDouble(preferManagerUser.getUserLocLat());

            // The body repeats shopId, retOrgId and the user id, which also go as separate call
            // arguments.
            TrillUserShopCouponValidate trillUserShopCouponValidate = new TrillUserShopCouponValidate();
            trillUserShopCouponValidate.trillUserCoupon = trillUserCoupon;
            trillUserShopCouponValidate.trillId = trillUserId;
            trillUserShopCouponValidate.mobileNo = new PreferManagerOTP(this).getMobileNumber();
            trillUserShopCouponValidate.shopId = shopId;
            trillUserShopCouponValidate.retOrgId = retOrgId;
            trillUserShopCouponValidate.trillLocation = trillLocation;

            Call<TrillUserCouponValidateAck> call = taleApi.postValidateUserShopCoupon(shopId, retOrgId, trillUserId, trillUserShopCouponValidate, "YOUR_GPY_CODE");
            call.enqueue(new Callback<TrillUserCouponValidateAck>() {
                @Override
                public void onResponse(Call<TrillUserCouponValidateAck> call, Response<TrillUserCouponValidateAck> response) {
                    try{
                        progressBarCouponValidate.setVisibility(View.INVISIBLE);
                        // An HTTP error only hides the spinner and shows no message, leaving the
                        // user on this screen.
                        if (!response.isSuccessful()) {
                            try{
                                progressBarCouponValidate.setVisibility(View.INVISIBLE);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return;
                        }
                        // The server's message and type are written into the passed coupon only
                        // when it is valid, so the object returned to the caller carries them.
                        if(response.body().valid) {
                            trillUserCoupon.couponMessage = response.body().msg;
                            trillUserCoupon.couponType = response.body().couponType;
                            if(diag){
                                try{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CouponActivity.this);
                                    // With cancel disabled, OK is the only way out of the dialog,
                                    // so this path always sets the result before finishing.
                                    builder.setCancelable(false);
                                    builder.setTitle(trillUserCoupon.couponCode + "" + " applied Successfully.");
                                    builder.setMessage(response.body().msg + "");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            // putExtra needs the coupon to be Serializable or
                                            // Parcelable. couponType is sent again as a separate
                                            // extra.
                                            intent.putExtra("trillUserCoupon",trillUserCoupon);
                                            intent.putExtra("couponType",response.body().couponType);
                                            setResult(Activity.RESULT_OK,intent);
                                            finish();
                                        }
                                    });
                                    builder.show();
                                }catch (Exception e){
                                    e.getMessage();
                                }
                            }else{
                                try{
                                    Intent intent = new Intent();
                                    intent.putExtra("trillUserCoupon",trillUserCoupon);
                                    intent.putExtra("couponType",response.body().couponType);
                                    setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }catch (Exception e){
                                    e.getMessage();
                                }
                            }
                        }else{
                            try{
                                // A rejected code keeps the activity open, so the user can edit
                                // the code or pick another from the list.
                                AlertDialog.Builder builder = new AlertDialog.Builder(CouponActivity.this);
                                builder.setTitle("Entered Coupon code is wrong!");
                                builder.setMessage(response.body().msg + "");
                                builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Do nothing but close the dialog
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }catch (Exception e){
                                e.getMessage();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<TrillUserCouponValidateAck> call, Throwable t) {
                    try{
                        Log.i(TAG, "" + t.getMessage());
                        // A network failure hides the spinner and shows a toast. The activity
                        // stays open with no result set.
                        progressBarCouponValidate.setVisibility(View.INVISIBLE);
                        Toast.makeText(CouponActivity.this, "Failed to reach the server !!", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void showCouponListLoad(){
        couponListLoad.setVisibility(View.VISIBLE);
    }
    void hideCouponListLoad(){
        couponListLoad.setVisibility(View.GONE);
    }

    /**
     * The error text and the reload button are always shown or hidden together.
     */
    private void showhideTextReload(int visibility) {
        callResultCouponList.setVisibility(visibility);
        reloadCouponList.setVisibility(visibility);
    }
    private void showhideLabel(int visibility) {
        couponLabel.setVisibility(visibility);
    }
}
