package com.google.firebase;

/**
 * Stand-in: thrown by Firebase when a project's quota is used up. The phone sign-in stand-in never
 * runs out, so only the type is needed.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
