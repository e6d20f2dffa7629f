/*
 * Holds profile strings: name, refCode, picture URL, locationOn, noOfNts and verfStatus.
 */
package com.tt.tr.tapp.model.user;

public class TrillUserProfile {
    public String name;
    public String refCode;
    public String dpImageUrl;
    public String locationOn;
    public String noOfNts;
    public String verfStatus;
}
