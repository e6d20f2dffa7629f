/*
 * Holds a user's full profile as strings: ids, contact details, DOB, gender, counts, picture,
 * address, rating, country code, last login and aadharId. Values such as totalTrills, userRating
 * and lastLoginTime are strings, so callers must parse them.
 */
package com.tt.tr.tapp.model.user;

public class TrillUserProfileDetails {
    public String trillId;
    public String userType;
    public String mobileNo;
    public String emailId;
    public String name;
    public String DOB;
    public String gender;
    public String totalTrills;
    public String contacts;
    public String dpImageUrl;
    public String baseAddress;
    public String userRating;
    public String countryCode;
    public String lastLoginTime;
    public String aadharId;
}
