/*
 * Pairs a trill id with an OTP; its only constructor takes both values.
 */
package com.tt.tr.tapp.model.user;

public class TrillUserOTP {
    public String trillId;
    public String otp;

    public TrillUserOTP(String trillId, String otp) {
        this.trillId = trillId;
        this.otp = otp;
    }
}
