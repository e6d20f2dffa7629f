/*
 * Runs one payment. onCreate reads the token request, shop id and retOrgId from the Intent;
 * postB2CPaymentToken then asks the server for a payment token, and pay passes that token with the
 * order to PaymentGateway. Each step ends the activity, either through cancel or with a summary
 * built from the gateway's result map. Any answer that arrives after the activity has begun
 * finishing is ignored.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.transaction.B2CToken;
import com.tt.tr.tapp.model.transaction.CFTransSummary;
import com.tt.tr.tapp.model.transaction.TokenReq;
import com.tt.tr.tapp.service.TrillTaleAPI;

import java.util.HashMap;
import java.util.Map;

import paymentgateway.PaymentGateway;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The pay-now step of an order: shows "Processing payment" while it gets the order's payment token
 * from the server and hands token and order to the payment gateway. It returns RESULT_OK with the
 * gateway's status as "resultCode" and its answer as "resultMap" (CFTransSummary), or
 * RESULT_CANCELED when no token could be had.
 */
public class PaymentLoadingActivity extends AppCompatActivity {
    private static String TAG = PaymentLoadingActivity.class.getSimpleName();
    /**
     * Intent extra keys the caller must fill: a Serializable TokenReq and two strings.
     */
    private static final String ARG_TOKEN_REQ = "tokenReq";
    private static final String ARG_SHOPID = "shopId";
    private static final String ARG_RETORGID = "retOrgId";
    /**
     * Result Intent keys: the transaction status string and the CFTransSummary.
     */
    private static final String RESULT_CODE = "resultCode";
    private static final String RESULT_MAP = "resultMap";

    private TokenReq tokenReq;
    private String shopId;
    private String retOrgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_loading);
        try {
            tokenReq = (TokenReq) getIntent().getSerializableExtra(ARG_TOKEN_REQ);
            // Either string may be null; it is passed as it stands to the token call.
            shopId = getIntent().getStringExtra(ARG_SHOPID);
            retOrgId = getIntent().getStringExtra(ARG_RETORGID);
            // Without a token request there is nothing to pay, so the activity cancels at once.
            if (tokenReq == null) {
                Log.i(TAG, "No token request");
                cancel();
                return;
            }
            postB2CPaymentToken();
        } catch (Exception e) {
            e.printStackTrace();
            cancel();
        }
    }

    private void postB2CPaymentToken() {
        try {
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(PaymentLoadingActivity.this))
                    .build()
                    .create(TrillTaleAPI.class);
            String trillId = new PreferManagerUser(PaymentLoadingActivity.this).getKeyUserTrillId();
            // The call carries tenantId from the request, the shop and retOrgId from the Intent
            // and the stored trillId, with the request itself as the body.
            Call<B2CToken> call = trillTaleAPI.postB2CPaymentToken(tokenReq.tenantId, shopId, retOrgId, trillId, tokenReq);
            call.enqueue(new Callback<B2CToken>() {
                @Override
                public void onResponse(Call<B2CToken> call, Response<B2CToken> response) {
                    try {
                        // Drops an answer that arrives after the activity has begun finishing, so
                        // no second result is set.
                        if (isFinishing()) {
                            return;
                        }
                        B2CToken b2CToken = response.body();
                        // Only a non-empty nested cftoken string counts as a token; a success code
                        // with an empty or missing one cancels just like an error.
                        if (response.isSuccessful() && b2CToken != null && b2CToken.cftoken != null
                                && b2CToken.cftoken.cftoken != null && !b2CToken.cftoken.cftoken.isEmpty()) {
                            // The whole token answer is logged as indented JSON.
                            Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(b2CToken));
                            pay(b2CToken);
                        } else {
                            Log.i(TAG, "No payment token: " + response.code());
                            cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cancel();
                    }
                }

                @Override
                public void onFailure(Call<B2CToken> call, Throwable t) {
                    try {
                        Log.i(TAG, t.getMessage() + "");
                        // The same finishing guard as in onResponse, so cancel is not called
                        // twice.
                        if (!isFinishing()) {
                            cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            cancel();
        }
    }

    /**
     * Hands the order and its token to the gateway and returns its answer.
     */
    private void pay(B2CToken b2CToken) {
        Map<String, String> params = new HashMap<>();
        // The server's orderId is used when present, otherwise the one in the request.
        params.put(PaymentGateway.PARAM_ORDER_ID, b2CToken.orderId != null ? b2CToken.orderId : tokenReq.orderId);
        // The amount sent is the request's totalApproxiPrice.
        params.put(PaymentGateway.PARAM_ORDER_AMOUNT, tokenReq.totalApproxiPrice);
        params.put(PaymentGateway.PARAM_ORDER_CURRENCY, tokenReq.orderCurrency);
        params.put(PaymentGateway.PARAM_CUSTOMER_PHONE, tokenReq.mobileNo);
        params.put(PaymentGateway.PARAM_TOKEN, b2CToken.cftoken.cftoken);
        PaymentGateway.pay(PaymentLoadingActivity.this, params, new PaymentGateway.Callback() {
            @Override
            public void onPaymentResult(Map<String, String> result) {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    // Every field goes through valueOf, so a key missing from the result becomes
                    // an empty string rather than null.
                    CFTransSummary transSummary = new CFTransSummary();
                    transSummary.orderId = valueOf(result, PaymentGateway.RESULT_ORDER_ID);
                    transSummary.orderAmount = valueOf(result, PaymentGateway.RESULT_ORDER_AMOUNT);
                    transSummary.referenceId = valueOf(result, PaymentGateway.RESULT_REFERENCE_ID);
                    transSummary.txStatus = valueOf(result, PaymentGateway.RESULT_TX_STATUS);
                    transSummary.paymentMode = valueOf(result, PaymentGateway.RESULT_PAYMENT_MODE);
                    transSummary.txMsg = valueOf(result, PaymentGateway.RESULT_TX_MSG);
                    transSummary.txTime = valueOf(result, PaymentGateway.RESULT_TX_TIME);
                    // A copy of the full result map travels with the summary, for fields not taken
                    // out above.
                    transSummary.cfTransMap = new HashMap<>(result);
                    Log.i(TAG, "Payment " + transSummary.txStatus);

                    Intent data = new Intent();
                    data.putExtra(RESULT_CODE, transSummary.txStatus);
                    data.putExtra(RESULT_MAP, transSummary);
                    // RESULT_OK means only that the gateway answered; whether the payment went
                    // through is in the resultCode status.
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancel();
                }
            }
        });
    }

    /**
     * Reads a key from the gateway result and turns a missing key into an empty string.
     */
    private static String valueOf(Map<String, String> result, String key) {
        String value = result.get(key);
        return value != null ? value : "";
    }

    private void cancel() {
        // No data Intent is attached, so the caller sees RESULT_CANCELED without extras.
        setResult(RESULT_CANCELED);
        finish();
    }
}
