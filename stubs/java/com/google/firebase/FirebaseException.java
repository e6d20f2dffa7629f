package com.google.firebase;

/**
 * Stand-in for Firebase's base exception (Firebase is a sign-in service, not rebuilt here).
 */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
