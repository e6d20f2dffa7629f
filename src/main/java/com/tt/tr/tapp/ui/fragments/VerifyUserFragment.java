/*
 * Verifies a phone number by SMS one-time code through Firebase phone auth inside a dialog, then
 * registers the signed-in user with the app's own server. The user enters a ten-digit number,
 * which is stored and sent to Firebase with a fixed +91 prefix. The shared callbacks either
 * complete the check at once or hand back a verification id, which moves the pager to the code
 * page and starts a 60-second resend countdown. The code and that id become a credential for
 * `signInWithCredential`. On success a fresh ID token is fetched, packed with the user's profile
 * and posted to one of two server endpoints, chosen by `verifyType`. The server's reply is stored
 * in preferences and its status decides what the dialog and the hosting listener do next.
 */
package com.tt.tr.tapp.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.LoginPagerAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.KeyBoardUtils;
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

/**
 * The hosting context must implement `OnVerifyListener` to receive results, and the fragment
 * should be built through `newInstance` so that `verifyType` is set before `onViewCreated` and
 * `successfullySignIn` read it.
 */
public class VerifyUserFragment extends DialogFragment {


    /**
     * Bundle key under which `newInstance` stores the verify type and `onCreate` reads it back.
     */
    private static final String ARG_VERIFY_TYPE = "verifyType";

    /**
     * Compared case-insensitively against "mobileOTPVerify" and "newUserFootfall" to choose both
     * the prefilled, locked number field and the server endpoint that is called after sign-in.
     */
    private String verifyType;

    // Key for Bundle saving data
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";

    /**
     * Set in `onAttach` only when the context implements the interface, and cleared in `onDetach`,
     * so every call through it is guarded by a null check.
     */
    private OnVerifyListener mListener;


    private ViewPager viewPager;
    private FirebaseAuth mAuth;

    //   input Values from users
    private EditText mMobileNo, otpField;
    private CardView mRequestOTP, mVerifyOTP;
    private TextView waitingRequest;
    /**
     * Holds the Firebase ID token from the last successful `getIdToken` call, which is copied into
     * the request body as `gIdToken`.
     */
    private String token;


    private PreferManagerUser preferManagerUser;
    private PreferManagerOTP preferManagerOTP;


    // PhoneAuth OTP verification
    private static String TAG = "VerifyUserFragment";
    /**
     * Becomes true once `verifyPhoneNumber` has been called, and false again when Firebase reports
     * completion or failure.
     */
    private boolean mVerificationInProgress = false;
    /**
     * Null until `onCodeSent` runs; the verify button pairs it with the typed code to build the
     * credential, so a code entered before any SMS request has no id to match.
     */
    private String mVerificationId;
    /**
     * Saved from `onCodeSent` and handed back on resend so Firebase treats the request as a resend
     * for the same number.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * One callback object serves both the first request and every resend, so all code-sent and
     * failure paths end in the same handlers.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private Handler handler;
    /**
     * Rebuilt each time a code is sent; cancelled in `onDestroyView` so its ticks stop writing to
     * a label whose view is gone.
     */
    private CountDownTimer countDownTimer;
    private Runnable runnable;


    /**
     * `progressBarLogin` marks the number-request step and `progressBarOTP` marks the code-check
     * step; both are hidden together on most outcomes.
     */
    private ProgressBar progressBarLogin, progressBarOTP;

    // For ipAddress
    private EditText ipAddress;
    private LoginPagerAdapter adapter;


    /**
     * Only this factory puts the verify type in the arguments, which `onCreate` reads into
     * `verifyType`.
     */
    public static VerifyUserFragment newInstance(String verifyType) {
        VerifyUserFragment fragment = new VerifyUserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VERIFY_TYPE, verifyType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the verify type out of the arguments once; without arguments the field stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                verifyType = getArguments().getString(ARG_VERIFY_TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_verify_user, container, false);
    }

    /**
     * Preferences and `mAuth` are set up before the callbacks and click listeners, because those
     * handlers read them as soon as the user taps.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            preferManagerUser = new PreferManagerUser(getActivity());
            preferManagerOTP = new PreferManagerOTP(getActivity());

            progressBarLogin = view.findViewById(R.id.progressBarLogin);
            progressBarOTP = view.findViewById(R.id.progressBarOTP);

            mAuth = FirebaseAuth.getInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Initialize phone auth callbacks
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            // Firebase calls this when it can verify without the user typing, either instantly or
            // by reading the SMS itself, so the code field is filled and sign-in starts directly,
            // skipping the verify button.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                try {
                    Log.d(TAG, "onVerificationCompleted:" + credential);

                    mVerificationInProgress = false;
                    verificationSuccess(credential);
                    signInWithPhoneAuthCredential(credential);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Clears the in-progress flag and always ends in `verificationFailed`, which hides
            // both progress bars and re-enables touch on the dialog.
            @Override
            public void onVerificationFailed(FirebaseException e) {

                try {
                    Log.w(TAG, "onVerificationFailed", e);

                    mVerificationInProgress = false;

                    // An invalid-credentials error marks the number field and a too-many-requests
                    // error shows a quota toast; any other error type gets only the generic toast
                    // from `verificationFailed`.
                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        // Invalid request
                        mMobileNo.setError("Invalid phone number.");
                    } else if (e instanceof FirebaseTooManyRequestsException) {
                        // The SMS quota for the project has been exceeded
                        Toast.makeText(getActivity(), "Quota Exceeded", Toast.LENGTH_SHORT).show();
                    }

                    verificationFailed();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Keeps the id and resend token that the verify button and the resend label need, then
            // switches to the code page.
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {

                try {
                    Log.d(TAG, "onCodeSent:" + verificationId);

                    mVerificationId = verificationId;
                    mResendToken = token;

                    hideProgressBarLogin();
                    hideProgressBarOTP();

                    setStateCodeSent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


//        Phone number fetched at the login page
        try {


            viewPager = view.findViewById(R.id.loginViewPager);
            mMobileNo = view.findViewById(R.id.mobile_no);
            // For "mobileOTPVerify" the number saved by an earlier `validationMobile` call is
            // shown and locked, so the code is always requested for that stored number.
            if (verifyType.equalsIgnoreCase("mobileOTPVerify")) {
                mMobileNo.setText(preferManagerOTP.getMobileNumber());
                mMobileNo.setEnabled(false);
            }
            ipAddress = view.findViewById(R.id.ipAddress);
            mMobileNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            otpField = view.findViewById(R.id.otp_field);
            mRequestOTP = view.findViewById(R.id.sign_in_button);
            mRequestOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Runs before validation so that any server address typed here is already in
                    // place when the server request is built after sign-in.
                    Log.i(TAG, "created IP " + ipAddress.getText().toString());
                    // Only an http(s) address replaces the server's; a blank or partial one
                    // leaves it as it was.
                    if (HttpUrl.parse(ipAddress.getText().toString()) != null) {
                        ServerLinkConstants.BASE_URL = ipAddress.getText().toString();
                    }
                    // The address override lives in a static field, so it stays for the rest of
                    // the process and every later Retrofit instance in this class uses it.
                    validationMobile();
                }
            });


            mVerifyOTP = view.findViewById(R.id.verify_otp_button);
            mVerifyOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty code is rejected here; any other text goes to Firebase, which
                    // decides whether it matches.
                    String code = otpField.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        otpField.setError("Cannot be empty.");
                        return;
                    }

                    // Uses whatever `mVerificationId` holds at tap time, which is the id from the
                    // most recent `onCodeSent`, including one from a resend.
                    verifyPhoneNumberWithCode(mVerificationId, code);

                }
            });
            waitingRequest = view.findViewById(R.id.waitingText);


            // `setStateCodeSent` moves the pager to index 1 once a code is sent, so the code page
            // sits at that position.
            adapter = new LoginPagerAdapter();
            viewPager.setAdapter(adapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the server's status string to the hosting listener; does nothing when the fragment
     * is detached.
     */
    public void onVerifyClick(String verfStatus) {
        if (mListener != null) {
            mListener.onVerifyInteraction(verfStatus);
        }
    }

    /**
     * Asks the hosting listener to remove the user; used when the new-user endpoint reports
     * "FAILED".
     */
    public void throwOut() {
        if (mListener != null) {
            mListener.throwUserOut();
        }
    }


    /**
     * A context without the interface leaves `mListener` null instead of failing, because the
     * thrown exception is caught and only printed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof VerifyUserFragment.OnVerifyListener) {
                mListener = (VerifyUserFragment.OnVerifyListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnReloadListener");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The resend countdown ends with the view it writes to.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Dropping the listener here stops late server callbacks from reaching a context the fragment
     * has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the typed number and, if it passes, stores it and starts Firebase verification. For
     * example, "9876543210" passes and becomes "+919876543210". " 98765 43210 " trims to an
     * 11-character string with an inner space and is rejected.
     */
    private void validationMobile() {
        try {
            String phoneNumber = mMobileNo.getText().toString().trim();

            Log.i(TAG, "" + phoneNumber);
            boolean cancel = false;
            View focusView = null;

            // Check for a valid mobile.
            if (TextUtils.isEmpty(phoneNumber)) {
                mMobileNo.setError("Invalid phone number.");
                focusView = mMobileNo;
                cancel = true;
            }

            // Only the length is checked here; non-digit characters of the right count reach
            // Firebase, which reports them through `onVerificationFailed`.
            if (phoneNumber.length() != 10) {
                mMobileNo.setError("Please enter 10 digit mobile number.");
                focusView = mMobileNo;
                cancel = true;
            }


            if (cancel) {
                // There was an error; don't attempt login and focus the first
                // form field with an error.
                focusView.requestFocus();
            } else {

                // Stored before the request so the mobile prefill, the device record and later
                // screens read the same number that was sent to Firebase.
                preferManagerOTP.setMobileNumber(phoneNumber);
                startPhoneNumberVerification("+91" + phoneNumber);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the verified user to the existing-user endpoint, passing the stored user id alongside
     * the body. On a successful response the returned id, secret, status and payment map are
     * saved, the device id is sent and the status drives the UI.
     */
    private void confirmedSignInRegisterOnServer(TrillNewUserFootFall trillNewUserFootFall) {

        try {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();

            TrillTaleAPI api = retrofit.create(TrillTaleAPI.class);

            Call<TrillUserSecret> verifyCall = api.userFootFallVerify(trillNewUserFootFall, preferManagerUser.getKeyUserTrillId(), "API_KEY_PLACEHOLDER");
            verifyCall.enqueue(new Callback<TrillUserSecret>() {
                @Override
                public void onResponse(Call<TrillUserSecret> call, Response<TrillUserSecret> response) {
                    // The body's fields are written to preferences first and the switch then reads
                    // the status back from there, so preferences already hold the new values when
                    // the listener is told.
                    if (response.isSuccessful()) {
                        try {
                            Log.i(TAG, response.body().trillId);
                            preferManagerUser.setKeyUserTrillId(response.body().trillId);
                            preferManagerUser.setKeyUserSecret(response.body().secret);
                            preferManagerUser.setKeyUserStatus(response.body().status);
                            preferManagerUser.setKeyUserPaymentMap(response.body().userPaymentMap);


                            // Send device Id with Response
                            setAndSendAppDeviceId(response.body().trillId);


                            Crashlytics.setUserIdentifier(preferManagerUser.getKeyUserTrillId());

                            // Only the three status strings below change the screen; "SUCCEED" is
                            // the only one that notifies the listener and closes the dialog.
                            switch (preferManagerUser.getKeyUserStatus()) {
                                case "SUCCEED":
                                    hideProgressBarLogin();
                                    hideProgressBarOTP();
                                    Toast toast = Toast.makeText(getActivity(), "Verified Successfully!", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    onVerifyClick(response.body().status);
                                    // The listener is told before the dialog is dismissed, so the
                                    // host learns the status while the fragment is still attached.
                                    getDialog().dismiss();
                                    break;

                                case "FAILED":
                                    hideProgressBarLogin();
                                    hideProgressBarOTP();
                                    Toast.makeText(getActivity(), "Login Failed", Toast.LENGTH_SHORT).show();
                                    Log.i(TAG, "FAILED");
                                    break;

                                case "BLOCKED":
                                    hideProgressBarLogin();
                                    hideProgressBarOTP();
                                    Toast.makeText(getActivity(), "Sorry, but you are blocked now.", Toast.LENGTH_SHORT).show();
                                    Log.i(TAG, "You are Blocked");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            hideProgressBarLogin();
                            hideProgressBarOTP();
                            Log.i(TAG, new GsonBuilder().create().toJson(response.message()));
                            Toast.makeText(getActivity(), "Sorry, failed to fetch.", Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "Failed to fetch Data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                // Reached on a network or conversion error; the progress bars are hidden so the
                // dialog accepts touches again.
                @Override
                public void onFailure(Call<TrillUserSecret> call, Throwable t) {
                    try {
                        Toast.makeText(getActivity(), "failed to connect to the server !", Toast.LENGTH_SHORT).show();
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

    /**
     * Posts the verified user to the new-user endpoint with the stored user id and a version name.
     * It saves the reply the same way as `confirmedSignInRegisterOnServer`, but its status cases
     * act differently.
     */
    private void confirmedNewUserSignInRegisterOnServer(TrillNewUserFootFall trillNewUserFootFall) {

        try {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();

            TrillTaleAPI api = retrofit.create(TrillTaleAPI.class);

            // App version sent along with the request
            String APP_VERSION_NAME;
            try {
                APP_VERSION_NAME = "1.0.0";
            } catch (Exception e) {
                e.getMessage();
                APP_VERSION_NAME = "UNKNOWN";
            }


            Call<TrillUserSecret> newMobileCall = api.userNewMobileFootFall(trillNewUserFootFall, preferManagerUser.getKeyUserTrillId(), APP_VERSION_NAME, "API_KEY_PLACEHOLDER");
            newMobileCall.enqueue(new Callback<TrillUserSecret>() {
                @Override
                public void onResponse(Call<TrillUserSecret> call, Response<TrillUserSecret> response) {
                    if (response.isSuccessful()) {
                        try {
                            Log.i(TAG, response.body().trillId);
                            preferManagerUser.setKeyUserTrillId(response.body().trillId);
                            preferManagerUser.setKeyUserSecret(response.body().secret);
                            preferManagerUser.setKeyUserStatus(response.body().status);
                            preferManagerUser.setKeyUserPaymentMap(response.body().userPaymentMap);


                            // Send device Id with Response
                            setAndSendAppDeviceId(response.body().trillId);


                            Crashlytics.setUserIdentifier(preferManagerUser.getKeyUserTrillId());

                            // Unlike the existing-user path, "SUCCEED" here hides the keyboard and
                            // notifies the listener without dismissing the dialog, and "FAILED"
                            // hands control to `throwOut`.
                            switch (preferManagerUser.getKeyUserStatus()) {
                                case "SUCCEED":
                                    KeyBoardUtils.hideKeyBoard(getActivity());
                                    hideProgressBarLogin();
                                    hideProgressBarOTP();
                                    Toast toast = Toast.makeText(getActivity(), "Verified Successfully!", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    onVerifyClick(response.body().status);
                                    break;

                                case "FAILED":

                                    // Marks the stored verification status as "VERIFIED" even on a
                                    // "FAILED" reply, so the phone check is recorded before the
                                    // user is sent out.
                                    preferManagerUser.setKeyUserVerfStatus("VERIFIED");
                                    hideProgressBarLogin();
                                    hideProgressBarOTP();
                                    Toast newToast = Toast.makeText(getActivity(), "Please add the product again.", Toast.LENGTH_SHORT);
                                    newToast.setGravity(Gravity.CENTER, 0, 0);
                                    newToast.show();
                                    Log.i(TAG, "FAILED");
                                    throwOut();
                                    break;

                                case "BLOCKED":
                                    hideProgressBarLogin();
                                    hideProgressBarOTP();
                                    Toast.makeText(getActivity(), "Sorry, but you are blocked now.", Toast.LENGTH_SHORT).show();
                                    Log.i(TAG, "You are Blocked");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            hideProgressBarLogin();
                            hideProgressBarOTP();
                            Log.i(TAG, new GsonBuilder().create().toJson(response.message()));
                            Toast.makeText(getActivity(), "Sorry, failed to fetch.", Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "Failed to fetch Data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<TrillUserSecret> call, Throwable t) {
                    try {
                        Toast.makeText(getActivity(), "failed to connect to the server !", Toast.LENGTH_SHORT).show();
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


    /**
     * Builds a device record from stored preferences and sends it with the given user id. A
     * missing mobile number or device id becomes an empty string, and a missing stored user id
     * falls back to the argument. Both callers save the argument as the user id just before
     * calling, so the two normally match.
     */
    private void setAndSendAppDeviceId(String trillId) {
        try {
            PreferManagerUser mPreferManagerUser = new PreferManagerUser(getActivity());
            PreferManagerOTP mPreferManagerOTP = new PreferManagerOTP(getActivity());
            PreferManagerDeviceId mPreferManagerDeviceId = new PreferManagerDeviceId(getActivity());
            final TrillAppDevice trillAppDevice = new TrillAppDevice();

            // Acquire userMobile
            if (mPreferManagerOTP.getMobileNumber() != null) {
                trillAppDevice.mobileNo = mPreferManagerOTP.getMobileNumber();
            } else {
                trillAppDevice.mobileNo = "";
            }
            // Acquire userId
            if (mPreferManagerUser.getKeyUserTrillId() != null) {
                trillAppDevice.trillId = mPreferManagerUser.getKeyUserTrillId();
            } else {
                trillAppDevice.trillId = trillId;
            }

            // Set and send tokenId
            if (mPreferManagerDeviceId.getKeyAppDeviceId() != null) {
                trillAppDevice.appDeviceId = mPreferManagerDeviceId.getKeyAppDeviceId();
                SendDeviceId.sendRegistrationToServerWithTrillId(trillAppDevice, getActivity(), trillId);
            } else {
                trillAppDevice.appDeviceId = "";
                SendDeviceId.sendRegistrationToServerWithTrillId(trillAppDevice, getActivity(), trillId);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // firebase authentication

    private void startTimerForResend() {

        // Counts down 60 seconds with a tick every second, and the label shows whole seconds left
        // by integer division, so 42,500 ms remaining reads "0:42".
        try {
            // Clearing the click listener first keeps the label from resending while a countdown
            // is running.
            waitingRequest.setOnClickListener(null);
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    waitingRequest.setText("Didn't receive otp? wait 0:" + (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Only after the countdown ends does the label accept a tap to resend.
                    waitingRequest.setText("Request Again ?");
                    waitingRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "Send the code to : " + mMobileNo.getText().toString());
                            // Resends to the number now in the field, with the +91 prefix and the
                            // saved resend token. The resulting `onCodeSent` runs
                            // `setStateCodeSent` again, which starts a new countdown and clears
                            // this listener.
                            resendVerificationCode("+91" + mMobileNo.getText().toString(), mResendToken);
                            Toast.makeText(getActivity(), "Requesting OTP", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the number-step progress bar, which also blocks touches, then asks Firebase to verify
     * with a 60-second timeout. The callbacks are bound to the activity, and their outcome arrives
     * later in `mCallbacks`.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        try {
            showProgressBarLogin();
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    getActivity(),               // Activity (for callback binding)
                    mCallbacks);        // OnVerificationStateChangedCallbacks

            // Set after the request is issued; if `verifyPhoneNumber` throws, the catch skips this
            // line and the flag keeps its old value.
            mVerificationInProgress = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception while building the credential or starting sign-in lands in the catch, which
     * calls `verificationFailed` to hide both progress bars and show the failure toast.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        try {
            showProgressBarOTP();

            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithPhoneAuthCredential(credential);
        } catch (Exception e) {
            e.printStackTrace();
            verificationFailed();
        }

    }

    /**
     * Same request as `startPhoneNumberVerification`, but with the resend token, and it shows the
     * code-step progress bar instead of the number-step one.
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        try {
            showProgressBarOTP();
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    getActivity(),               // Activity (for callback binding)
                    mCallbacks,
                    token);             // ForceResendingToken from callbacks
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The completion listener is bound to the activity, so it is dropped if that activity stops
     * first. Success continues in `successfullySignIn`; failure hides the code progress bar and
     * marks the code field when the error is an invalid credential.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        try {
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInWithCredential:success");

                                FirebaseUser user = task.getResult().getUser();
                                successfullySignIn(user);
                            } else {
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                hideProgressBarOTP();
                                if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                    otpField.setError("Invalid code.");
                                }

                                try {
                                    Toast.makeText(getActivity(), "Sign In Failed", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.getMessage();
                                }

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared end of failed verification, from Firebase's callback or from a credential that could
     * not be built; both bars are hidden so touch is restored.
     */
    private void verificationFailed() {
        try {
            hideProgressBarLogin();
            hideProgressBarOTP();
            Toast.makeText(getActivity(), "Verification failed, Make sure OTP is correct", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Shows the auto-retrieved code in the field, or the text "Instant Verification" when Firebase
     * verified without an SMS code.
     */
    private void verificationSuccess(PhoneAuthCredential credential) {
        if (credential != null) {
            try {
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

    /**
     * Moves to the code page, starts the resend countdown and confirms the number the code went
     * to.
     */
    private void setStateCodeSent() {

        try {
            viewPager.setCurrentItem(1);
            startTimerForResend();
            Toast.makeText(getActivity(), "Code Sent to " + mMobileNo.getText().toString(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A null user only resets the UI. Otherwise the ID token is fetched and the server request is
     * built from the user's profile.
     */
    private void successfullySignIn(FirebaseUser user) {
        try {
            if (user == null) {
                hideProgressBarLogin();
                hideProgressBarOTP();
                Toast.makeText(getActivity(), "No SignIn user found", Toast.LENGTH_SHORT).show();
            } else {
                // Passing true forces a newly issued token instead of a cached one, so the server
                // receives a token that was minted right after this sign-in.
                user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {

                        if (task.isSuccessful()) {
                            try {
                                token = task.getResult().getToken();

                                // Get user basic info
                                Log.i(TAG, " signed In : " + "\n" +
                                        "Name :" + user.getDisplayName() + "\n" +
                                        "Email :" + user.getEmail() + "\n" +
                                        "Phone Number:" + user.getPhoneNumber() + "\n" +
                                        "ProviderId :" + user.getProviderId() + "\n" +
                                        "Uid :" + user.getUid() + "\n" +
                                        "Photo UrI :" + user.getPhotoUrl());

                                // user object to set user info and send to server Authenticate
                                TrillNewUserFootFall foot = new TrillNewUserFootFall();
                                // user info
                                foot.mobileNo = mMobileNo.getText().toString();
                                // Fixed to "+91" to match the prefix `validationMobile` and the
                                // resend label add to the ten-digit number.
                                foot.countryCode = "+91";
                                foot.userType = "consumer";
                                // Missing profile fields become empty strings, so the request body
                                // never carries null for them.
                                foot.userDisplayName = user.getDisplayName() != null ? user.getDisplayName() : "";
                                foot.userEmail = user.getEmail() != null ? user.getEmail() : "";
                                foot.providerId = user.getProviderId() != null ? user.getProviderId() : "";
                                foot.gUid = user.getUid() != null ? user.getUid() : "";
                                foot.photoUrl = user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "";
                                foot.gIdToken = token;
                                // Always "VERIFIED" here, because this point is reached only after
                                // Firebase sign-in and token retrieval have both succeeded.
                                foot.verfStatus = "VERIFIED";

                                // The two verify types are distinct strings, so at most one of the
                                // two server requests is sent.
                                if (verifyType.equalsIgnoreCase("mobileOTPVerify")) {
                                    // user info send to server for authentication
                                    confirmedSignInRegisterOnServer(foot);
                                }
                                if (verifyType.equalsIgnoreCase("newUserFootfall")) {
                                    // new user info send to server for authentication, if success user added to account
                                    confirmedNewUserSignInRegisterOnServer(foot);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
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


    /**
     * `FLAG_NOT_TOUCHABLE` stops the dialog window from taking touches while a request runs. The
     * login and code bars share this one flag, so hiding either bar makes the window touchable
     * again.
     */
    void showProgressBarLogin() {
        try {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBarLogin.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Clears the touch block as well as hiding the bar; callers on failure paths rely on this to
     * let the user try again.
     */
    void hideProgressBarLogin() {
        try {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBarLogin.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Same touch block as `showProgressBarLogin`, but with the code-step progress bar.
     */
    void showProgressBarOTP() {
        try {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBarOTP.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Clearing the flag here also re-enables touch even if the login bar is still visible.
     */
    void hideProgressBarOTP() {
        try {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBarOTP.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Implemented by the hosting context. `onVerifyInteraction` receives the server's status
     * string after a "SUCCEED" reply, and `throwUserOut` runs when the new-user endpoint replies
     * "FAILED".
     */
    public interface OnVerifyListener {
        void onVerifyInteraction(String verfStatus);

        void throwUserOut();
    }


}
