/*
 * Carries a new user's sign-up data: mobile number, country code, user type, display name, email,
 * provider id, gUid, photo URL, an id token and verification status, all as strings.
 */
package com.tt.tr.tapp.model.user;

public class TrillNewUserFootFall {
    public String mobileNo;
    public String countryCode;
    public String userType;
    public String userDisplayName;
    public String userEmail;
    public String providerId;
    public String gUid;
    public String photoUrl;
    public String gIdToken;
    public String verfStatus;

    /**
     * Leaves every field null; callers then set the public fields directly.
     */
    public TrillNewUserFootFall() {

    }

    /**
     * All ten parameters are strings taken by position, so swapping two of them still compiles but
     * fills the wrong fields; countryCode is second here even though it is assigned after
     * userType.
     */
    public TrillNewUserFootFall(String mobileNo, String countryCode, String userType, String userDisplayName, String userEmail, String providerId, String gUid, String photoUrl, String gIdToken, String verfStatus) {
        this.mobileNo = mobileNo;
        this.userType = userType;
        this.countryCode = countryCode;
        this.userDisplayName = userDisplayName;
        this.userEmail = userEmail;
        this.providerId = providerId;
        this.gUid = gUid;
        this.photoUrl = photoUrl;
        this.gIdToken = gIdToken;
        this.verfStatus = verfStatus;
    }
}
