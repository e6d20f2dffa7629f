/*
 * Links a trill id and a mobile number to an app device id.
 */
package com.tt.tr.tapp.model.user;

public class TrillAppDevice {
    public String trillId;
    public String appDeviceId;
    public String mobileNo;
}
