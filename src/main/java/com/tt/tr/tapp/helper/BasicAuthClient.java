/*
 * Builds an OkHttpClient whose one interceptor copies each outgoing request and sets its
 * Authorization header from PreferManagerUser before sending it on.
 */
package com.tt.tr.tapp.helper;

import android.content.Context;

import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP client that signs every request with Basic auth from the stored trillId and secret. Before
 * login these are the preferences' defaults.
 */
public class BasicAuthClient {

    /**
     * Every call builds a new client; header() replaces any Authorization header the caller had
     * set.
     */
    public OkHttpClient getClient(Context context) {
        // Created once per client and captured by the interceptor, which reads from it on each
        // request.
        final PreferManagerUser preferManagerUser = new PreferManagerUser(context);
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read on each request, so a secret renewed meanwhile is the one sent.
                Request request = chain.request().newBuilder()
                        .header("Authorization", Credentials.basic(preferManagerUser.getKeyUserTrillId(),
                                preferManagerUser.getKeyUserSecret()))
                        .build();
                // Sends the signed copy on; the original request is never sent.
                return chain.proceed(request);
            }
        }).build();
    }
}
