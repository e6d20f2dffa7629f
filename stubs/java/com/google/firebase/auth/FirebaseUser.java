package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in: a user signed in by phone. A phone sign-in has no name, e-mail or photo.
 */
public class FirebaseUser {
    private final String phoneNumber;
    /**
     * Random per object, so each sign-in of one number gets a new uid, unlike Firebase.
     */
    private final String uid = UUID.randomUUID().toString();

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("id-token-" + UUID.randomUUID()));
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getProviderId() {
        return "phone";
    }

    public String getUid() {
        return uid;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
