package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Stand-in: a malformed phone number or an SMS code that is not the one sent.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
