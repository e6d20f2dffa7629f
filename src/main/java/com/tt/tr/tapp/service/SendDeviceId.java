/*
 * Posts a TrillAppDevice to the server for one trillId in a single asynchronous Retrofit call,
 * with no result returned to the caller.
 */
package com.tt.tr.tapp.service;

import android.content.Context;
import android.util.Log;

import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.model.user.TrillAppDevice;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers the app's device id with the server under the signed-in trillId.
 */
public class SendDeviceId {
    private static String TAG = SendDeviceId.class.getSimpleName();

    /**
     * Builds a new Retrofit client on every call with BasicAuthClient's HTTP client; the caller
     * gets nothing back, since the outcome is only logged.
     */
    public static void sendRegistrationToServerWithTrillId(TrillAppDevice trillAppDevice, Context context, String trillId) {
        try {
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(context))
                    .build().create(TrillTaleAPI.class);
            Call<ResponseBody> call = trillTaleAPI.postAppDeviceIdUser(trillAppDevice, trillId, "APP_KEY_PLACEHOLDER");
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Every HTTP answer, error codes included, arrives here and is only logged, so
                    // nothing is retried.
                    Log.i(TAG, "device id sent: " + response.code());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.i(TAG, "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            // Errors while building the call are printed and swallowed, so the caller never sees
            // them.
            e.printStackTrace();
        }
    }
}
