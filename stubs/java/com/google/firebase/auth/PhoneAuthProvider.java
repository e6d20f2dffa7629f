package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase phone sign-in, a sign-in service that is not rebuilt. No SMS is sent:
 * verifyPhoneNumber makes a 6-digit code and writes it to the log under the tag "SMS", then reports
 * onCodeSent. Only that code, under that verification id, signs in.
 */
public class PhoneAuthProvider {
    private static final String TAG = "SMS";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    // verification id -> {phone number, code}
    private static final Map<String, String[]> SENT = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        // The timeout, activity and resend token are ignored, and onVerificationCompleted is never
        // called, so there is no instant verification or auto-retrieval as in Firebase.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (phoneNumber == null || !phoneNumber.matches("\\+\\d{10,15}")) {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("Not a phone number: " + phoneNumber));
                    return;
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                String verificationId = UUID.randomUUID().toString();
                synchronized (SENT) {
                    SENT.put(verificationId, new String[]{phoneNumber, code});
                }
                Log.i(TAG, "To " + phoneNumber + ": your code is " + code);
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        if (verificationId == null || code == null) {
            throw new IllegalArgumentException("verificationId and code are needed");
        }
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * The phone number that the credential's code was sent to, or null when the code is not the one
     * sent under its verification id.
     */
    static String phoneNumberOf(PhoneAuthCredential credential) {
        synchronized (SENT) {
            String[] sent = SENT.get(credential.verificationId);
            // SENT is never cleared, so a code stays valid for the life of the process, whereas
            // Firebase codes expire.
            return sent != null && sent[1].equals(credential.getSmsCode()) ? sent[0] : null;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        /**
         * The SDK's callbacks also have onCodeAutoRetrievalTimeOut, which this class lacks.
         */
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
