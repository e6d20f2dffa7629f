/*
 * Gives a user's OTP settings as strings: sender id, otpRegx and length.
 */
package com.tt.tr.tapp.model.user;

public class TrillUserVerfDetails {
    public String trillId;
    public String otpSenderId;
    public String otpRegx;
    public String otpStrLen;
}
