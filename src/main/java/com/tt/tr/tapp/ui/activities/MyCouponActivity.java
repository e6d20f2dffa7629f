/*
 * Lists the user's coupons for their saved location and lets them check a typed coupon code
 * against the server. onCreate wires the views and fetches the list; the apply button, enabled
 * only while the field has text, sends the code, wrapped in a coupon object, to the validation
 * endpoint. A valid result shows a dialog that cannot be cancelled, whose OK disables the input
 * and fetches the list again; an invalid one shows the server's message. Both requests read the
 * user ID and location from the user preference store and send them through the BasicAuthClient
 * HTTP client.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.DialogInterface;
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
import com.tt.tr.tapp.adapters.MyCouponListAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.KeyBoardUtils;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.coupon.TrillUserCoupon;
import com.tt.tr.tapp.model.coupon.TrillUserCouponList;
import com.tt.tr.tapp.model.coupon.TrillUserCouponValidateAck;
import com.tt.tr.tapp.model.coupon.TrillUserLocCouponValidate;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.views.DividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyCouponActivity extends AppCompatActivity {

    private static final String TAG = MyCouponActivity.class.getSimpleName();

    private PreferManagerUser preferManagerUser;

    private ProgressBar progressBarCouponValidate, couponListLoad;
    private RecyclerView couponListRecycler;
    /**
     * Created once and given to the adapter; refreshes replace the contents of its inner list in
     * place, so the adapter keeps working with the same object.
     */
    private TrillUserCouponList trillUserCouponList = new TrillUserCouponList();
    private MyCouponListAdapter myCouponListAdapter;
    private TextInputLayout editTextCoupon;
    private AppCompatButton applyCoupon;
    private AppCompatTextView callResultCouponList, couponLabel;
    private AppCompatButton reloadCouponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is caught here, and every step after the failing one is
        // skipped.
        try {
            setContentView(R.layout.activity_my_coupon);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(new StringBuilder().append("My Coupons"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            preferManagerUser = new PreferManagerUser(MyCouponActivity.this);

            editTextCoupon = (TextInputLayout) findViewById(R.id.coupon_apply_edit);
            applyCoupon = (AppCompatButton) findViewById(R.id.coupon_apply_button);

            TextWatcher couponTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        // Reads the field's text rather than s; the two hold the same text. Typing
                        // "A" enables the button and turns it green, and deleting back to empty
                        // disables it and turns it grey.
                        if (editTextCoupon.getEditText().getText().length() > 0) {
                            applyCoupon.setEnabled(true);
                            applyCoupon.setTextColor(getResources().getColor(R.color.greenColor));
                            Log.e("", "applyCoupon is enabled.");
                        } else {
                            applyCoupon.setEnabled(false);
                            applyCoupon.setTextColor(getResources().getColor(R.color.colorGrey));
                            Log.e("", "applyCoupon is enabled.");
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            editTextCoupon.getEditText().addTextChangedListener(couponTextWatcher);

            applyCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        String couponCode = editTextCoupon.getEditText().getText().toString();
                        // A second guard against an empty code, on top of the button being
                        // disabled while the field is empty.
                        if (!couponCode.isEmpty()) {
                            // Only couponCode carries user input; the other fields get empty or
                            // zero values, and couponMessage and couponType are overwritten from
                            // the server's reply when the code is valid.
                            TrillUserCoupon trillUserCoupon = new TrillUserCoupon();
                            trillUserCoupon.couponId = "";
                            trillUserCoupon.couponCode = couponCode;
                            trillUserCoupon.couponType = "";
                            trillUserCoupon.couponStatus = "";
                            trillUserCoupon.noOfCoupon = 0;
                            trillUserCoupon.couponMessage = "";
                            trillUserCoupon.couponDscp = "";
                            trillUserCoupon.couponTc = new ArrayList<>();
                            trillUserCoupon.couponUsedMessage = "";
                            postValidateUserReferCoupon(trillUserCoupon);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }

                }
            });

            progressBarCouponValidate = (ProgressBar) findViewById(R.id.progressBarCouponValidate);
            couponListLoad = (ProgressBar) findViewById(R.id.couponListLoad);
            couponLabel = (AppCompatTextView) findViewById(R.id.couponLabel);

            callResultCouponList = (AppCompatTextView) findViewById(R.id.callResultCouponList);
            reloadCouponList = (AppCompatButton) findViewById(R.id.reloadCouponList);
            reloadCouponList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The message and reload button are hidden before retrying; the fetch
                        // shows them again if it fails while the list is still empty.
                        showhideTextReload(View.GONE);
                        getAllUserCouponList();
                    } catch (Exception e) {
                        e.getMessage();
                    }

                }
            });

            couponListRecycler = (RecyclerView) findViewById(R.id.couponListRecycler);
            couponListRecycler.setHasFixedSize(true);
            couponListRecycler.setItemAnimator(new DefaultItemAnimator());
            couponListRecycler.addItemDecoration(new DividerItemDecoration(this, null));
            myCouponListAdapter = new MyCouponListAdapter(MyCouponActivity.this, trillUserCouponList);
            couponListRecycler.setAdapter(myCouponListAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyCouponActivity.this);
            couponListRecycler.setLayoutManager(linearLayoutManager);

            getAllUserCouponList();

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                // Closes the screen, running a shared-element exit transition if one was set up.
                supportFinishAfterTransition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the empty-list label, shows the list spinner, then posts the user ID and stored
     * location to the coupon-list endpoint. On success the list contents are replaced and the
     * label reappears if the result is empty; on an error status or a network failure, the reload
     * controls appear only when there is nothing already listed.
     */
    public void getAllUserCouponList() {
        try {
            showhideLabel(View.GONE);

            showCouponListLoad();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL).
                    addConverterFactory(GsonConverterFactory.create()).client(new BasicAuthClient().getClient(MyCouponActivity.this)).build();
            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

            String userTrillId = preferManagerUser.getKeyUserTrillId();
            TrillLocation trillLocation = new TrillLocation();
            // Double.parseDouble throws on a null or non-numeric stored value; the outer catch
            // then takes over and no request is sent.
            trillLocation.lon = Double.parseDouble(preferManagerUser.getUserLocLong());
            trillLocation.lat = Double.parseDouble(preferManagerUser.getUserLocLat());

            Call<TrillUserCouponList> allUserCouponListCall = trillTaleAPI.postAllUserLocCouponList(userTrillId
                    , trillLocation, "API_PASSWORD");

            allUserCouponListCall.enqueue(new Callback<TrillUserCouponList>() {
                @Override
                public void onResponse(Call<TrillUserCouponList> call, Response<TrillUserCouponList> response) {
                    // The spinner is hidden on every HTTP reply, whether its status is success or
                    // error.
                    hideCouponListLoad();
                    if (response.isSuccessful()) {
                        try {
                            // Clear followed by addAll replaces the contents without changing
                            // which list object the adapter holds.
                            trillUserCouponList.trillUserCouponList.clear();
                            trillUserCouponList.trillUserCouponList.addAll(response.body().trillUserCouponList);
                            myCouponListAdapter.notifyDataSetChanged();
                            // Zero coupons from a successful call shows the label that was hidden
                            // at the start of this method.
                            if (trillUserCouponList.trillUserCouponList.size() == 0) {
                                showhideLabel(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // On an error status, coupons already listed stay on screen; the
                            // reload controls appear only when the list is empty.
                            if (trillUserCouponList.trillUserCouponList.size() == 0) {
                                showhideTextReload(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TrillUserCouponList> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        hideCouponListLoad();
                        if (trillUserCouponList.trillUserCouponList.size() == 0) {
                            showhideTextReload(View.VISIBLE);
                        }
                        // The toast is shown on every transport failure, even when older coupons
                        // remain listed.
                        Toast.makeText(MyCouponActivity.this
                                , "Failed to reach the server !!", Toast.LENGTH_SHORT).show();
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
     * Shows the validation spinner and posts the coupon together with the user ID, the mobile
     * number from the OTP preference store and the stored location. The parameter is final because
     * the callback writes couponMessage and couponType into this same object when the server
     * reports the code as valid.
     */
    public void postValidateUserReferCoupon(final TrillUserCoupon trillUserCoupon) {
        try {
            progressBarCouponValidate.setVisibility(View.VISIBLE);
            Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL).
                    addConverterFactory(GsonConverterFactory.create()).client(new BasicAuthClient().getClient(MyCouponActivity.this)).build();
            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

            String userTrillId = preferManagerUser.getKeyUserTrillId();
            TrillLocation trillLocation = new TrillLocation();
            trillLocation.lon = Double.parseDouble(preferManagerUser.getUserLocLong());
            trillLocation.lat = Double.parseDouble(preferManagerUser.getUserLocLat());

            TrillUserLocCouponValidate trillUserLocCouponValidate = new TrillUserLocCouponValidate();
            trillUserLocCouponValidate.trillUserCoupon = trillUserCoupon;
            trillUserLocCouponValidate.trillId = userTrillId;
            trillUserLocCouponValidate.mobileNo = new PreferManagerOTP(MyCouponActivity.this).getMobileNumber();
            trillUserLocCouponValidate.trillLocation = trillLocation;

            Call<TrillUserCouponValidateAck> userCouponValidateAckCall = trillTaleAPI
                    .postUserReferLocCouponValidate(userTrillId, trillUserLocCouponValidate, "API_PASSWORD");

            userCouponValidateAckCall.enqueue(new Callback<TrillUserCouponValidateAck>() {
                @Override
                public void onResponse(Call<TrillUserCouponValidateAck> call, Response<TrillUserCouponValidateAck> response) {
                    try {
                        // The spinner is hidden before the result is examined, so it disappears on
                        // every HTTP reply.
                        progressBarCouponValidate.setVisibility(View.INVISIBLE);
                        if (response.isSuccessful()) {
                            try {
                                // The server's valid flag chooses between the success dialog and
                                // the error dialog; both show the server's msg text.
                                if (response.body().valid) {
                                    try {
                                        trillUserCoupon.couponMessage = response.body().msg;
                                        trillUserCoupon.couponType = response.body().couponType;
                                        try {
                                            AlertDialog.Builder applyCouponDialog = new AlertDialog
                                                    .Builder(MyCouponActivity.this);
                                            // Not cancelable, so only the OK button can dismiss
                                            // it, which ensures its reset steps and the list
                                            // refresh run.
                                            applyCouponDialog.setCancelable(false);
                                            applyCouponDialog.setTitle(new StringBuilder().append(trillUserCoupon.couponCode)
                                                    .append(" applied Successfully."));
                                            applyCouponDialog.setMessage(new StringBuilder().append(response.body().msg));
                                            applyCouponDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Setting empty text fires the text watcher, which
                                                    // already disables and greys the button; the field
                                                    // itself is then disabled, so no further code can be
                                                    // typed here.
                                                    editTextCoupon.getEditText().setText("");
                                                    editTextCoupon.getEditText().clearFocus();
                                                    editTextCoupon.getEditText().setEnabled(false);
                                                    applyCoupon.setEnabled(false);
                                                    KeyBoardUtils.hideKeyBoard(MyCouponActivity.this);
                                                    // Fetches the list again so that the coupon just
                                                    // applied can appear.
                                                    getAllUserCouponList();
                                                    dialog.dismiss();
                                                }
                                            });
                                            applyCouponDialog.show();
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        AlertDialog.Builder applyCouponDialog = new AlertDialog
                                                .Builder(MyCouponActivity.this);
                                        // This dialog, unlike the success one, can be cancelled,
                                        // and dismissing it leaves the typed code in the field for
                                        // editing.
                                        applyCouponDialog.setTitle(new StringBuilder().append("Entered Coupon code is wrong!"));
                                        applyCouponDialog.setMessage(new StringBuilder().append(response.body().msg));
                                        applyCouponDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        applyCouponDialog.show();
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                progressBarCouponValidate.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<TrillUserCouponValidateAck> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        // A transport failure hides the spinner and reports with a toast; the
                        // typed code stays in the field for another try.
                        progressBarCouponValidate.setVisibility(View.INVISIBLE);
                        Toast.makeText(MyCouponActivity.this
                                , "Failed to reach the server !!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showCouponListLoad() {
        couponListLoad.setVisibility(View.VISIBLE);
    }

    void hideCouponListLoad() {
        // GONE rather than INVISIBLE, so the hidden spinner takes up no layout space.
        couponListLoad.setVisibility(View.GONE);
    }

    /**
     * Takes any visibility constant and applies it to both the message and the reload button.
     */
    private void showhideTextReload(int visibility) {
        callResultCouponList.setVisibility(visibility);
        reloadCouponList.setVisibility(visibility);
    }

    /**
     * Called with GONE at the start of each fetch and with VISIBLE only when a successful fetch
     * returns no coupons.
     */
    private void showhideLabel(int visibility) {
        couponLabel.setVisibility(visibility);
    }

}
