/*
 * Stores OTP-related values in a private SharedPreferences file: a waiting-for-SMS flag, the
 * mobile number and user name, and an OTP pattern, length and sender id. The constructor opens the
 * file and one editor, and the object keeps both for its whole life. Every setter writes through
 * that shared editor and calls commit, so the value is saved before the setter returns. Getters
 * read straight from the file and fall back to a default when a key is absent.
 */
package com.tt.tr.tapp.helper.preferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferManagerOTP {

    // Shared Preferences reference
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "SampleShopOTP";

    // OTP related keys
    private static final String KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms";
    private static final String KEY_MOBILE_NUMBER = "mobileNumber";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_OTP_REGX = "otpRegx";
    private static final String KEY_STR_LEN = "otpStrLen";
    private static final String KEY_SENDER_ID = "otpSenderId";

    /**
     * The context must be non-null, because getSharedPreferences is called on it right away.
     */
    public PreferManagerOTP(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setUserName(String userName) {
        editor.putString(KEY_USER_NAME, userName);
        editor.commit();
    }

    public String getUserName() {
        return pref.getString(KEY_USER_NAME, "");
    }

    public void setMobileNumber(String mobileNumber) {
        editor.putString(KEY_MOBILE_NUMBER, mobileNumber);
        editor.commit();
    }

    public String getMobileNumber() {
        return pref.getString(KEY_MOBILE_NUMBER, "");
    }

    public void setIsWaitingForSms(boolean isWaitingForSms) {
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaitingForSms);
        editor.commit();
    }

    public boolean isWaitingForSms() {
        return pref.getBoolean(KEY_IS_WAITING_FOR_SMS, false);
    }

    public void setKeyOtpRegx(String otpRegx) {
        editor.putString(KEY_OTP_REGX, otpRegx);
        editor.commit();
    }

    /**
     * Returns null, not an empty string, when no pattern has been saved, unlike the user name and
     * mobile number getters; getKeyStrLen and getKeySenderId behave the same way.
     */
    public String getKeyOTPRegx() {
        return pref.getString(KEY_OTP_REGX, null);
    }

    public void setKeyStrLen(String strLen) {
        editor.putString(KEY_STR_LEN, strLen);
        editor.commit();
    }

    public String getKeyStrLen() {
        return pref.getString(KEY_STR_LEN, null);
    }

    public void setKeySenderId(String senderId) {
        editor.putString(KEY_SENDER_ID, senderId);
        editor.commit();
    }

    public String getKeySenderId() {
        return pref.getString(KEY_SENDER_ID, null);
    }

    /**
     * Removes every key in this file, so afterwards the user name and mobile number read as empty
     * strings, the OTP pattern, length and sender id read as null, and isWaitingForSms returns
     * false.
     */
    public void clearSession() {
        // Clearing all user data from Shared Preferences
        editor.clear();
        editor.commit();
    }
}
