/*
 * Signs a user in by phone number and then registers them with the app's server. A ten-digit
 * number from the first ViewPager page gets a +91 prefix and goes to Firebase phone auth.
 * Firebase's callbacks either sign in at once or switch to the second page, where the OTP is typed
 * or filled in from a local broadcast. After a Firebase sign-in, a fresh ID token and the user's
 * details are packed into a TrillNewUserFootFall and posted with Retrofit to
 * ServerLinkConstants.BASE_URL, and the returned status decides whether MainActivity opens. The
 * same server call is also made with status SKIPPED from the skip link and NOT_VERIFIED from the
 * resend countdown, while shared fields carry the verification id, resend token and in-progress
 * flag between these steps.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.LoginPagerAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerDeviceId;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.user.TrillAppDevice;
import com.tt.tr.tapp.model.user.TrillNewUserFootFall;
import com.tt.tr.tapp.model.user.TrillUserSecret;
import com.tt.tr.tapp.service.SendDeviceId;
import com.tt.tr.tapp.service.TrillTaleAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity {

    /**
     * Bundle key for mVerificationInProgress, written in onSaveInstanceState and read back in
     * onRestoreInstanceState so a re-created activity knows a verification was under way.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    private static String TAG = LoginActivity.class.getSimpleName();
    /**
     * Receives trillId, secret, status and payment map from a successful server response; the
     * status is then read back from here to choose the next screen.
     */
    private PreferManagerUser preferManagerUser;

    /**
     * Holds the mobile number once validationMobile accepts it; setAndSendAppDeviceId later reads
     * it for the device registration.
     */
    private PreferManagerOTP preferManagerOTP;

    /**
     * The login bar belongs to the number page and the OTP bar to the code page; most failure
     * paths hide both, since it is not tracked which one is showing.
     */
    private ProgressBar progressBarLogin, progressBarOTP;

    private FirebaseAuth mAuth;

    /**
     * Built once in onCreate and passed to both the first verifyPhoneNumber call and the resend
     * call, so every request reports through the same three handlers.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    /**
     * Set only in onCodeSent and stays null until a code has been sent; resendVerificationCode
     * hands it back to Firebase to force a new SMS.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    /**
     * Set true right after verifyPhoneNumber is issued and false in onVerificationCompleted or
     * onVerificationFailed; onCodeSent leaves it true, so a re-creation while waiting for the code
     * starts verification again.
     */
    private boolean mVerificationInProgress = false;

    /**
     * mVerificationId comes from onCodeSent and is paired with the typed code in
     * verifyPhoneNumberWithCode; token holds the Firebase ID token fetched in successfullySignIn.
     */
    private String mVerificationId, token;

    private LoginPagerAdapter adapter;
    /**
     * Page 1 is shown by setStateCodeSent once a code goes out, and onBackPressed returns from it
     * to page 0.
     */
    private ViewPager viewPager;
    private AppCompatEditText mMobileNo;
    private CardView mRequestOTP;
    private TextView waitingRequest;

    // layout view for verify otp
    private CardView mVerifyOTP;
    private EditText otpField;
    /**
     * Optional server address typed by the user and read each time the request-OTP button is
     * pressed.
     */
    private EditText ipAddress;

    private AppCompatTextView skipExplore;

    /**
     * Null until the first code is sent, because it is created only in startTimerForResend; it is
     * cancelled on back from the OTP page, before every server call, and by itself at 20 seconds
     * left.
     */
    private CountDownTimer countDownTimer;

    private Handler handler;

    private Runnable runnable;

    // receives the OTP broadcast and fills it into the OTP field
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The receiver is registered only for this action in onResume; filling the field
                // does not verify anything, and the user still taps the verify button, which reads
                // otpField.
                if (intent.getAction().equalsIgnoreCase("otp_send")) {
                    String otp = intent.getStringExtra("otp");
                    otpField.setText(otp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each setup stage sits in its own try block, so an exception in one stage is printed and
        // the stages after it still run.
        super.onCreate(savedInstanceState);
        try {
            //Initiate Layout resources
            setContentView(R.layout.activity_login);

            //check for failed verification or unverified verification
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            preferManagerUser = new PreferManagerUser(this);
            preferManagerOTP = new PreferManagerOTP(this);

            progressBarLogin = (ProgressBar) findViewById(R.id.progressBarLogin);
            progressBarOTP = (ProgressBar) findViewById(R.id.progressBarOTP);

            // The same FirebaseAuth instance is used later by signInWithPhoneAuthCredential and
            // signOut.
            mAuth = FirebaseAuth.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            skipExplore = findViewById(R.id.skip_explore);
            skipExplore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skip path never touches Firebase: it sends a fixed mobile value, the +91
                    // code, empty identity fields and verfStatus SKIPPED straight to the server.
                    TrillNewUserFootFall userFootFall = new TrillNewUserFootFall();
                    userFootFall.mobileNo = "XXXXXXXXXX";
                    userFootFall.countryCode = "+91";
                    userFootFall.userType = "consumer";

                    userFootFall.userDisplayName = "";
                    userFootFall.userEmail = "";
                    userFootFall.providerId = "";
                    userFootFall.gUid = "";
                    userFootFall.photoUrl = "";
                    userFootFall.gIdToken = "";
                    userFootFall.verfStatus = "SKIPPED";

                    // The pretty-printed JSON is only written to the log; Retrofit's
                    // GsonConverterFactory serializes the object again on its own when sending it.
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    String json = gson.toJson(userFootFall);
                    Log.i(TAG, json);

                    // This blocks touches until the server callback hides the bar; on SUCCEED the
                    // activity finishes instead of hiding it.
                    showProgressBarLogin();

                    confirmedSignInRegisterOnServer(userFootFall);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Initialize phone auth callbacks
            mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    try {
                        Log.d(TAG, "onVerificationCompleted:" + credential);

                        mVerificationInProgress = false;
                        // This shows the SMS code, or the text "Instant Verification" when the
                        // credential carries no code, before sign-in starts.
                        verificationSuccess(credential);
                        showProgressBarOTP();
                        signInWithPhoneAuthCredential(credential);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    try {
                        Log.w(TAG, "onVerificationFailed", e);

                        mVerificationInProgress = false;

                        // Only these two error types get a specific message; any other
                        // FirebaseException gets just the generic toast from verificationFailed.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            // Invalid request
                            mMobileNo.setError("Invalid phone number.");
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            // The SMS quota for the project has been exceeded
                            Toast.makeText(LoginActivity.this, "Quota Exceeded", Toast.LENGTH_SHORT).show();
                        }
                        // verificationFailed hides both bars and clears the touch block, so the
                        // user can correct the number and try again.
                        verificationFailed();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                    try {
                        Log.d(TAG, "onCodeSent:" + verificationId);

                        // Save verification ID and resending token so we can use them later
                        mVerificationId = verificationId;
                        // Storing the token before setStateCodeSent makes it ready for the resend
                        // listener that onFinish installs later.
                        mResendToken = token;
                        // hide progressbar
                        hideProgressBarLogin();
                        hideProgressBarOTP();
                        setStateCodeSent();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            viewPager = (ViewPager) findViewById(R.id.loginViewPager);
            mMobileNo = (AppCompatEditText) findViewById(R.id.mobile_no);
            ipAddress = (EditText) findViewById(R.id.ipAddress);

            mMobileNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            otpField = (EditText) findViewById(R.id.otp_field);
            mRequestOTP = (CardView) findViewById(R.id.sign_in_button);
            mRequestOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The address field is read again on every press, so the server address can be
                    // changed before each new OTP request.
                    Log.i(TAG, "created IP " + ipAddress.getText().toString());
                    // Only an http(s) address replaces the server's; a blank or partial one
                    // leaves it as it was.
                    if (HttpUrl.parse(ipAddress.getText().toString()) != null) {
                        ServerLinkConstants.BASE_URL = ipAddress.getText().toString();
                    }

                    // Sending the request goes through validationMobile, which checks the number,
                    // saves it and starts Firebase verification.
                    validationMobile();
                }
            });

            mVerifyOTP = (CardView) findViewById(R.id.verify_otp_button);
            mVerifyOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field may hold a typed code, a code from the broadcast, or the
                    // auto-filled SMS code.
                    String code = otpField.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        otpField.setError("Cannot be empty.");
                        return;
                    }

                    // Any exception while building the credential, for example before onCodeSent
                    // has supplied an id, is caught in verifyPhoneNumberWithCode and reported
                    // through verificationFailed.
                    verifyPhoneNumberWithCode(mVerificationId, code);
                }
            });

            waitingRequest = (TextView) findViewById(R.id.waitingText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adapter = new LoginPagerAdapter();
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Only the flag is saved; the verification id and resend token are not, so
            // onRestoreInstanceState starts a fresh verification instead of resuming the old one.
            outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // A missing key reads as false, so a bundle without it never starts verification.
            mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
            // A verification cut short by the re-creation starts again for the number on screen.
            if (mVerificationInProgress) {
                validationMobile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Going back from the OTP page clears the code and cancels the countdown, so the
            // NOT_VERIFIED registration at 20 seconds does not fire for a number the user is
            // leaving.
            if (viewPager.getCurrentItem() == 1) {
                otpField.setText("");
                viewPager.setCurrentItem(0);
                countDownTimer.cancel();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            // The receiver is registered only between onResume and onPause, so an OTP broadcast
            // sent while the activity is paused is not received.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp_send"));
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled, and only a cancelled result ends the activity; other
        // results are ignored.
        if (requestCode == 101) {
            if (resultCode == RESULT_CANCELED) {
                try {
                    // finish activity if user cancels login
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void validationMobile() {
        try {
            // Both checks always run, so an empty number fails both and the later length message
            // replaces the first error. Trimming removes only outer spaces, so "98765 43210" is 11
            // characters long and is rejected.
            Boolean cancel = false;
            View focusView = null;

            String mobileNo = mMobileNo.getText().toString().trim();

            // The log line shows the number after trimming, which is the value that is checked and
            // saved.
            Log.i(TAG, "" + mobileNo);

            // Check for a valid mobile number
            if (TextUtils.isEmpty(mobileNo)) {
                mMobileNo.setError("Invalid phone number.");
                focusView = mMobileNo;
                cancel = true;
            }
            // check for length 10 digits
            if (mobileNo.length() != 10) {
                mMobileNo.setError("Please enter 10 digit mobile number.");
                focusView = mMobileNo;
                cancel = true;
            }
            if (cancel) {
                focusView.requestFocus();
            } else {
                // keep preference of mobile no.
                preferManagerOTP.setMobileNumber(mobileNo);
                // send request
                String phoneNumber = "+91" + mobileNo;
                startPhoneNumberVerification(phoneNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmedSignInRegisterOnServer(TrillNewUserFootFall trillNewUserFootFall) {

        try {
            // Stopping the countdown here keeps the NOT_VERIFIED registration from firing after a
            // verified or skipped registration has already been sent. When the countdown itself
            // calls this method, this cancels it as well.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
// SERVICE INTERFACE FOR MAPPING RESPONSE
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create()).client(new BasicAuthClient().getClient(this)).build().
                            create(TrillTaleAPI.class);
            String version;
            try {
                version = "1.0.0";
            } catch (Exception e) {
                e.getMessage();
                version = "UNKNOWN";
            }
            // API CALL
            Call<TrillUserSecret> signIn = trillTaleAPI.userFootFall(trillNewUserFootFall, version, "APP_KEY_PLACEHOLDER");


            // The call runs asynchronously, and on Android Retrofit delivers onResponse and
            // onFailure on the main thread, so the UI updates inside them are allowed.
            signIn.enqueue(new Callback<TrillUserSecret>() {
                @Override
                public void onResponse(Call<TrillUserSecret> call, Response<TrillUserSecret> response) {

                    try {
                        if (response.isSuccessful()) {

                            // Every body field is stored first, and the status is then read back
                            // from preferences to pick the branch below.
                            Log.i(TAG, response.body().trillId);

                            preferManagerUser.setKeyUserTrillId(response.body().trillId);
                            preferManagerUser.setKeyUserSecret(response.body().secret);
                            preferManagerUser.setKeyUserStatus(response.body().status);
                            preferManagerUser.setKeyUserPaymentMap(response.body().userPaymentMap);

                            // set and Send Device Id after successful sign In
                            setAndSendAppDeviceId(response.body().trillId);

                            // set user id for crashlytics
                            Crashlytics.setUserIdentifier(preferManagerUser.getKeyUserTrillId());

                            // redirect user acc to status
                            String status = preferManagerUser.getKeyUserStatus();
                            // Only SUCCEED opens MainActivity and marks the user as logged in;
                            // FAILED and BLOCKED re-enable the screen and show a toast.
                            switch (status) {
                                case "FAILED":
                                    hideProgressBarLogin();
                                    hideProgressBarOTP();

                                    Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                                    Log.i(TAG, "FAILED");
                                    break;
                                case "SUCCEED":
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(intent);
                                    // The login flag is set once MainActivity has started, and
                                    // finish removes this screen from the back stack.
                                    preferManagerUser.setUserLogin(true);
                                    finish();
                                    break;
                                case "BLOCKED":
                                    hideProgressBarLogin();
                                    hideProgressBarOTP();

                                    Toast.makeText(LoginActivity.this, "Sorry, but you are blocked now.", Toast.LENGTH_SHORT).show();
                                    Log.i(TAG, "You are Blocked");
                            }
                        } else {
                            // A non-2xx reply lands here; the body is not read, and the screen is
                            // re-enabled so the user can retry.
                            hideProgressBarLogin();
                            hideProgressBarOTP();

                            Toast.makeText(LoginActivity.this, "Sorry, failed to fetch.", Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "Failed to fetch Data");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<TrillUserSecret> call, Throwable t) {
                    try {
                        // Network errors and failures to convert the response end up here; both
                        // bars are hidden so touches work again.
                        Toast.makeText(LoginActivity.this, "failed to connect to the server !", Toast.LENGTH_SHORT).show();
                        hideProgressBarLogin();
                        hideProgressBarOTP();
                        Log.i(TAG, "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Request code 200 only logs the outcome; nothing else in the flow waits for this
        // permission.
        if (requestCode == 200) {
            // Received permission result for message permission.
            try {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("Permission"
                            , "Message permission has now been granted. Showing result.");

                } else {
                    Log.i("Permission", "Message permission was NOT granted.");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setAndSendAppDeviceId(String trillId) {
        try {
            // These are local preference managers created here rather than the activity's fields.
            PreferManagerUser preferManagerUser = new PreferManagerUser(this);
            PreferManagerOTP preferManagerOTP = new PreferManagerOTP(this);
            PreferManagerDeviceId preferManagerDeviceId = new PreferManagerDeviceId(this);

            TrillAppDevice trillAppDevice = new TrillAppDevice();
            // checking for mobile no
            if (preferManagerOTP.getMobileNumber() != null) {
                trillAppDevice.mobileNo = preferManagerOTP.getMobileNumber();
            } else {
                trillAppDevice.mobileNo = "";
            }
            // checking for trill id
            if (preferManagerUser.getKeyUserTrillId() != null) {
                // onResponse has just stored this same trillId, so the stored value is normally
                // used and the parameter is the fallback.
                trillAppDevice.trillId = preferManagerUser.getKeyUserTrillId();
            } else {
                trillAppDevice.trillId = trillId;
            }
            // checking for App Device Id
            if (preferManagerDeviceId.getKeyAppDeviceId() != null) {
                trillAppDevice.appDeviceId = preferManagerDeviceId.getKeyAppDeviceId();
                // send the info to the server
                SendDeviceId.sendRegistrationToServerWithTrillId(trillAppDevice, this, trillId);
            } else {
                trillAppDevice.appDeviceId = "";
                SendDeviceId.sendRegistrationToServerWithTrillId(trillAppDevice, this, trillId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimerForResend() {
        try {
            waitingRequest.setOnClickListener(null);
            // This runs 60 seconds with a tick every second. secondsRemaining uses integer
            // division, so a tick at 45,900 ms reads as 45.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    // register the user as not verified when 20 seconds are left
                    if (secondsRemaining == 20) {
                        TrillNewUserFootFall userFootFall = new TrillNewUserFootFall();
                        userFootFall.mobileNo = mMobileNo.getText().toString();
                        userFootFall.countryCode = "+91";
                        userFootFall.userType = "consumer";

                        userFootFall.userDisplayName = "";
                        userFootFall.userEmail = "";
                        userFootFall.providerId = "";
                        userFootFall.gUid = "";
                        userFootFall.photoUrl = "";
                        userFootFall.gIdToken = "";
                        userFootFall.verfStatus = "NOT_VERIFIED";

                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        String json = gson.toJson(userFootFall);
                        Log.i(TAG, json);

                        confirmedSignInRegisterOnServer(userFootFall);
                        countDownTimer.cancel();

                    }

                    // This label is updated on every tick, e.g. "Didn't receive otp? wait 0:45" at
                    // 45 seconds left.
                    waitingRequest.setText("Didn't receive otp? wait 0:" + secondsRemaining);
                }

                @Override
                public void onFinish() {
                    waitingRequest.setText("Request Again ?");
                    // The resend click is enabled only once the countdown ends, because
                    // startTimerForResend clears the listener whenever a countdown begins.
                    waitingRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.i(TAG, "Send the code to : " + mMobileNo.getText().toString());
                            // The stored resend token and the same mCallbacks are reused here, so
                            // a successful resend goes through onCodeSent and starts a new
                            // countdown.
                            resendVerificationCode("+91" + mMobileNo.getText().toString(), mResendToken);
                            Toast.makeText(LoginActivity.this, "Requesting OTP", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPhoneNumberVerification(String phoneNumber) {
        try {
            showProgressBarLogin();
            // The 60-second timeout limits how long Firebase waits to read the SMS itself. Passing
            // the activity ties the callbacks to its lifecycle.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    mCallbacks
            );
            // The flag is set only after the call returns, so an exception from verifyPhoneNumber
            // leaves it false.
            mVerificationInProgress = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {

        try {
            showProgressBarOTP();
            // Building the credential makes no network call; whether the code is right is found
            // out only when signInWithCredential runs.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithPhoneAuthCredential(credential);
        } catch (Exception e) {
            e.printStackTrace();
            verificationFailed();
        }
    }

    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        try {
            showProgressBarOTP();
            // The extra token argument asks Firebase to send a new SMS for the same number instead
            // of starting a new session.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    mCallbacks,
                    token
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {

        try {
            // Binding the listener to the activity means Firebase drops it when the activity
            // stops, so a result that arrives after that is not delivered here.
            mAuth.signInWithCredential(credential).addOnCompleteListener(this,
                    new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {

                                Log.d(TAG, "signInWithCredential:success");

                                // A successful task goes on to fetch a token and register with the
                                // server, so the OTP bar stays visible until that path ends.
                                FirebaseUser user = task.getResult().getUser();
                                successfullySignIn(user);
                            } else {
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                hideProgressBarOTP();
                                // A wrong code shows an error on the field; every failure also
                                // gets the general toast below, and the bar is hidden so the code
                                // can be re-entered.
                                if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                    otpField.setError("Invalid code.");
                                }
                                Toast.makeText(LoginActivity.this, "Sign In Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void signOut() {
        try {
            mAuth.signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is shared by the Firebase failure callback and by errors while building the credential,
     * so its text mentions the OTP either way.
     */
    private void verificationFailed() {

        try {
            hideProgressBarLogin();
            hideProgressBarOTP();
            Toast.makeText(this, "Verification failed, Make sure OTP is correct", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verificationSuccess(PhoneAuthCredential credential) {
        if (credential != null) {
            try {
                // A null SMS code means Firebase verified the number without an SMS, so a fixed
                // label is shown in the code field instead.
                if (credential.getSmsCode() != null) {
                    otpField.setText(credential.getSmsCode());
                } else {
                    otpField.setText("Instant Verification");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setStateCodeSent() {
        try {
            // Switching the page before starting the timer makes the countdown label visible on
            // the page that shows it.
            viewPager.setCurrentItem(1);

            // Each call replaces countDownTimer with a new one.
            startTimerForResend();

            Toast toast = Toast.makeText(this, "Code Sent to " + mMobileNo.getText().toString(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void successfullySignIn(final FirebaseUser user) {
        try {
            // With no user there is no token to fetch, so the flow ends here with both bars
            // hidden.
            if (user == null) {
                hideProgressBarLogin();
                hideProgressBarOTP();
                Toast.makeText(this, "No SignIn user found", Toast.LENGTH_SHORT).show();
            } else {
                // taking Firebase Token
                user.getIdToken(true)
                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            public void onComplete(@NonNull Task<GetTokenResult> task) {

                                if (task.isSuccessful()) {
                                    try {
                                        token = task.getResult().getToken();

                                        Log.i(TAG, "Firebase Token received");

                                        // Name, email address, and profile photo Url
                                        String name = user.getDisplayName();
                                        String email = user.getEmail();
                                        String providerId = user.getProviderId();
                                        String uid = user.getUid();
                                        Uri photoUrl = user.getPhotoUrl();

                                        Log.i(TAG, " signed In : \n" + "Name :" + user.getDisplayName() + "\n" +
                                                "Email :" + user.getEmail() + "\n" +
                                                "Phone Number:" + user.getPhoneNumber() + "\n" +
                                                "ProviderId :" + user.getProviderId() + "\n" +
                                                "Uid :" + user.getUid() + "\n" +
                                                "Photo UrI :" + user.getPhotoUrl());

                                        TrillNewUserFootFall userFootFall = new TrillNewUserFootFall();
                                        // The field text is used as it stands here, while
                                        // validationMobile checked and saved a trimmed copy of it.
                                        userFootFall.mobileNo = mMobileNo.getText().toString();
                                        userFootFall.countryCode = "+91";
                                        userFootFall.userType = "consumer";

                                        // Every nullable Firebase profile value is turned into an
                                        // empty string, so the server gets the same fields as on
                                        // the skip and NOT_VERIFIED paths.
                                        userFootFall.userDisplayName = (name != null) ? name : "";
                                        userFootFall.userEmail = (email != null) ? email : "";
                                        userFootFall.providerId = (providerId != null) ? providerId : "";
                                        userFootFall.gUid = (uid != null) ? uid : "";
                                        userFootFall.photoUrl = (photoUrl != null) ? photoUrl.toString() : "";
                                        userFootFall.verfStatus = "VERIFIED";

                                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                        String json = gson.toJson(userFootFall);
                                        Log.i(TAG, json);

                                        // token is set after logging so it stays out of the log
                                        userFootFall.gIdToken = token;

                                        // This reaches the same server call as the skip and
                                        // countdown paths, but with verfStatus VERIFIED and the
                                        // Firebase token attached.
                                        confirmedSignInRegisterOnServer(userFootFall);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // If the token fetch fails, the server is never contacted
                                        // and the user stays signed in to Firebase with the screen
                                        // unlocked.
                                        hideProgressBarLogin();
                                        hideProgressBarOTP();
                                        Log.i(TAG, "Failed");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showProgressBarLogin() {
        try {
            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while the bar is shown, so
            // no button can start a second request.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBarLogin.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void hideProgressBarLogin() {
        try {
            // Both bars share this single window flag, so hiding either one clears the touch block
            // even if the other bar is still visible.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBarLogin.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showProgressBarOTP() {
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBarOTP.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void hideProgressBarOTP() {
        try {
            // Like hideProgressBarLogin, this clears the one window-wide flag and hides only its
            // own bar; INVISIBLE keeps the bar's place in the layout.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBarOTP.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
