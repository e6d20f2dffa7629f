package paymentgateway;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the payment gateway's SDK (billing is not rebuilt): takes an order and its payment
 * token and answers, on the main looper, with the gateway's result map. Nobody can pay here, so the
 * answer is always "FAILED" (unpaid), unless a test has called {@link #answerPaid(boolean)}, which
 * makes it answer "SUCCESS" with a reference id.
 * <p>
 * Params: {@link #PARAM_ORDER_ID}, {@link #PARAM_ORDER_AMOUNT}, {@link #PARAM_ORDER_CURRENCY},
 * {@link #PARAM_CUSTOMER_PHONE}, {@link #PARAM_TOKEN}; the result map has orderId, orderAmount,
 * referenceId, txStatus, paymentMode, txMsg and txTime. Without a token or an order id the
 * payment fails whatever the test asked.
 */
public final class PaymentGateway {
    private static String TAG = PaymentGateway.class.getSimpleName();

    public static final String PARAM_ORDER_ID = "orderId";
    public static final String PARAM_ORDER_AMOUNT = "orderAmount";
    public static final String PARAM_ORDER_CURRENCY = "orderCurrency";
    public static final String PARAM_CUSTOMER_PHONE = "customerPhone";
    public static final String PARAM_TOKEN = "tokenData";

    public static final String RESULT_ORDER_ID = "orderId";
    public static final String RESULT_ORDER_AMOUNT = "orderAmount";
    public static final String RESULT_REFERENCE_ID = "referenceId";
    public static final String RESULT_TX_STATUS = "txStatus";
    public static final String RESULT_PAYMENT_MODE = "paymentMode";
    public static final String RESULT_TX_MSG = "txMsg";
    public static final String RESULT_TX_TIME = "txTime";

    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_FAILED = "FAILED";

    private static volatile boolean answerPaid = false;

    /**
     * Gets the gateway's answer.
     */
    public interface Callback {
        void onPaymentResult(Map<String, String> result);
    }

    private PaymentGateway() {
    }

    /**
     * For tests only: true makes later payments succeed, false (the start) makes them fail.
     */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Pays the order described by params; callback gets the result map on the main looper.
     */
    public static void pay(Activity activity, Map<String, String> params, final Callback callback) {
        String orderId = params.get(PARAM_ORDER_ID);
        String token = params.get(PARAM_TOKEN);
        boolean complete = orderId != null && !orderId.isEmpty() && token != null && !token.isEmpty();
        boolean paid = complete && answerPaid;

        final Map<String, String> result = new HashMap<>();
        result.put(RESULT_ORDER_ID, orderId == null ? "" : orderId);
        result.put(RESULT_ORDER_AMOUNT, params.get(PARAM_ORDER_AMOUNT) == null ? "" : params.get(PARAM_ORDER_AMOUNT));
        result.put(RESULT_TX_STATUS, paid ? STATUS_SUCCESS : STATUS_FAILED);
        result.put(RESULT_REFERENCE_ID, paid ? "REF" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT) : "");
        result.put(RESULT_PAYMENT_MODE, paid ? "ONLINE" : "");
        result.put(RESULT_TX_MSG, paid ? "Transaction successful" : complete ? "Payment not completed" : "Missing order id or token");
        result.put(RESULT_TX_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        Log.i(TAG, "pay " + orderId + " -> " + result.get(RESULT_TX_STATUS));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPaymentResult(result);
            }
        });
    }
}
