package com.tt.tr.tapp.helper.preferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app device id in its own preferences file, so clearing another manager's session
 * leaves it in place.
 */
public class PreferManagerDeviceId {

    // Shared Preferences reference
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "SampleShopAppDeviceId";

    // App DeviceId
    private static final String KEY_APP_DEVICE_ID = "appDeviceID";


    public PreferManagerDeviceId(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the object's life, and every setter commits through it
        // synchronously.
        editor = pref.edit();
    }

    // --------- Begin Setter Methods -----------------

    public void setDeviceId(String deviceToken) {
        editor.putString(KEY_APP_DEVICE_ID, deviceToken);
        editor.commit();
    }


    // --------- End Setter Methods -----------------

    // --------- Begin Getter Methods -----------------

    public String getKeyAppDeviceId() {
        // Returns null until setDeviceId has run, and again after clearSession.
        return pref.getString(KEY_APP_DEVICE_ID, null);
    }

    // --------- End Getter Methods -----------------


    // clear all values
    public void clearSession() {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
    }

}
