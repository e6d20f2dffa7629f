/*
 * Launch screen that logs an app-open analytics event, then routes on the stored login state.
 * Without a login it opens the login screen after a 600 ms delay. With one, it asks the server for
 * a new secret for the stored user id, saves the reply, and then opens the main screen, logs the
 * user out, or closes, depending on the returned status or HTTP code. onPause finishes the
 * activity, so the splash is gone once the next screen covers it.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.user.TrillUserSecret;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Splash extends AppCompatActivity {
    private static String TAG = Splash.class.getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics setup is guarded apart from event logging. If getInstance throws,
        // mFirebaseAnalytics stays null and the logEvent below fails into its own catch.
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            FirebaseMessaging.getInstance().subscribeToTopic("tenant_global_Sample");
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("User Entered", true);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored login goes to secret renewal; otherwise the user is sent to the login screen.
        if (new PreferManagerUser(this).isUserLogin()) {
            getUserSecret();
        } else {
            try {
                // The 600 ms delay keeps the splash visible briefly, and finish removes it so that
                // back does not return here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("Already Login", false);
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                        Intent intent = new Intent(Splash.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 600);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same Retrofit setup as the other screens and posts the stored user id, an app
     * version string and the tenant name to obtain a fresh secret.
     */
    private void getUserSecret() {
        try{
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL).
                            addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(this))
                    .build().create(TrillTaleAPI.class);
            final PreferManagerUser preferManagerUser = new PreferManagerUser(this);
            String version;
            // The assignment of a constant cannot throw, so version is always "1.0.0".
            try{
                version = "1.0.0";
            }catch (Exception e){
                e.getMessage();
                version = "UNKNOWN";
            }
            Call<TrillUserSecret> trillUserSecretCall = trillTaleAPI.postGetNewSecret(preferManagerUser.getKeyUserTrillId(), version, "TenantSample");
            trillUserSecretCall.enqueue(new Callback<TrillUserSecret>() {
                @Override
                public void onResponse(Call<TrillUserSecret> call, Response<TrillUserSecret> response) {
                    if(response.isSuccessful()){
                        try{
                            // The user id, secret, status and payment map are saved before acting,
                            // and the switch then reads the status back from preferences. A null
                            // body throws on this line, the catch prints it, and nothing
                            // navigates.
                            Log.i(TAG, response.body().trillId);
                            preferManagerUser.setKeyUserTrillId(response.body().trillId);
                            preferManagerUser.setKeyUserSecret(response.body().secret);
                            preferManagerUser.setKeyUserStatus(response.body().status);
                            preferManagerUser.setKeyUserPaymentMap(response.body().userPaymentMap);

                            // Only SUCCEED, FAILED and BLOCKED lead anywhere; any other status
                            // leaves the saved values and does nothing. A null status throws
                            // inside the switch and is caught below.
                            switch (preferManagerUser.getKeyUserStatus()){
                                case "SUCCEED":{
                                    Log.i(TAG, "successfully got the secret");
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("Already Login", true);
                                    bundle.putString("trillId", new PreferManagerUser(Splash.this).getKeyUserTrillId());
                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                                    // MainActivity is started without an explicit finish; onPause
                                    // ends the splash when the new screen covers it.
                                    Intent intent = new Intent(Splash.this, MainActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case "FAILED":{
                                    Log.i(TAG, "FAILED");
                                    Toast.makeText(Splash.this, "Sorry, failed to login", Toast.LENGTH_LONG).show();
                                    invalidateUserLogout();
                                    break;
                                }
                                case "BLOCKED":{
                                    Toast.makeText(Splash.this, "Sorry, but you are blocked now.", Toast.LENGTH_SHORT).show();
                                    Log.i(TAG, "You are Blocked");
                                    invalidateUserLogout();
                                    break;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // A 401 reply means the stored credentials were rejected, so the login is
                        // cleared and the user is sent back to the login screen.
                        if(response.code() == 401){
                            try{
                                Toast toast = Toast.makeText(Splash.this, "Sorry, Unable to login. Please Login Again.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                Log.i(TAG, "Unauthorised Access.");
                                invalidateUserLogout();
                                finish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            // Any other error code only informs the user and closes; the stored
                            // login is kept for the next launch.
                            try{
                                Toast toast = Toast.makeText(Splash.this, "Sorry, failed to connect.Please try again later.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                Log.i(TAG, "Unknown error code");
                                finish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<TrillUserSecret> call, Throwable t) {
                    // A network failure shows a toast and closes the splash, as an error code
                    // does; the stored login is kept and nothing is retried.
                    try{
                        Toast toast = Toast.makeText(Splash.this, "Sorry, failed to connect.Please try again later.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Log.i(TAG, "" + t.getMessage());
                        finish();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finishing on pause removes the splash once another screen opens. It also ends the splash if
     * the user leaves while the secret request is pending.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Acts only while a login is stored. It signs out of Firebase Auth, clears the user and OTP
     * preferences, and clears the crash-report user id before starting the login screen.
     * CLEAR_TASK with NEW_TASK replaces the whole task, so no earlier screen stays reachable.
     */
    private void invalidateUserLogout() {
        PreferManagerUser preferManagerUser = new PreferManagerUser(this);
        if (preferManagerUser.isUserLogin()) {
            FirebaseAuth.getInstance().signOut();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            preferManagerUser.clearSession();
            new PreferManagerOTP(this).clearSession();
            Crashlytics.setUserIdentifier("");
            startActivity(intent);
            finish();
        }
    }
}
