package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth (a sign-in service, not rebuilt): signs in with a phone credential
 * when its code is the one PhoneAuthProvider sent.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.phoneNumberOf(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The SMS code is not the one sent."));
        }
        // Keeps no current user, unlike the SDK, where later calls see this user.
        return Tasks.forResult(new AuthResult(new FirebaseUser(phoneNumber)));
    }

    /**
     * Keeps no session, so there is nothing to end.
     */
    public void signOut() {
    }
}
