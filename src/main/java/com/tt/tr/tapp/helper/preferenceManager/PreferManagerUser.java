/*
 * Keeps the signed-in user's state in a private SharedPreferences file: a login flag, ids, secret,
 * status, refer code, verification status, a location pair and payment maps stored as JSON. The
 * constructor opens the file, one editor and a Gson instance, and every setter writes through that
 * editor and commits before returning. Payment maps are converted with Gson: there is one map for
 * the user and one for each shop and retailer-organisation pair. Each map falls back to a default
 * when nothing is stored. clearSession wipes all of it, the per-shop maps included.
 */
package com.tt.tr.tapp.helper.preferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tt.tr.tapp.model.shopconfig.ShopPaymentMap;
import com.tt.tr.tapp.model.user.UserPaymentMap;

public class PreferManagerUser {

    // Shared Preferences reference
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Gson is a Java library that can be used to convert Java Objects into their JSON representation.
    private Gson gson;

    // Sharedpref file name
    private static final String PREF_NAME = "SampleShopUser";

    // All Shared Preferences Keys
    private static final String KEY_USER_LOGIN = "userLoginStatus";
    private static final String KEY_USER_LOC_LONG = "userLocLong";
    private static final String KEY_USER_LOC_LAT = "userLocLat";
    private static final String KEY_USER_STATUS = "userStatus";
    private static final String KEY_USERTRILLID = "userTrillID";
    private static final String KEY_USER_SECRET = "userSecret";
    private static final String KEY_USER_REFER = "userReferCode";
    private static final String KEY_USER_VERF_STATUS = "userVerfStatus";
    private static final String KEY_USER_PAYMENT_MAP = "userPaymentMap";

    // Prefix of the per-shop payment map key
    private static final String KEY_SHOP_PAYMENT_MAP = "shopPaymentMap";

    public PreferManagerUser(Context context) {
        // Any exception while opening the file is printed and swallowed, which leaves pref, editor
        // or gson null and makes later calls on this object throw NullPointerException.
        try {
            this._context = context;
            pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            editor = pref.edit();
            gson = new Gson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isUserLogin() {
        return pref.getBoolean(KEY_USER_LOGIN, false);
    }

    public void setUserLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_USER_LOGIN, isLoggedIn);
        editor.commit();
    }

    public void setKeyUserTrillId(String userTrillId) {
        editor.putString(KEY_USERTRILLID, userTrillId);
        editor.commit();
    }

    /**
     * Returns a fixed fallback string instead of null or empty when no id has been saved, so a
     * missing id reads the same as one stored with that exact text.
     */
    public String getKeyUserTrillId() {
        return pref.getString(KEY_USERTRILLID, "tapi_autn_id");
    }

    public void setKeyUserSecret(String userSecret) {
        editor.putString(KEY_USER_SECRET, userSecret);
        editor.commit();
    }

    public String getKeyUserSecret() {
        return pref.getString(KEY_USER_SECRET, "DEFAULT_USER_SECRET_PLACEHOLDER");
    }

    public void setKeyUserStatus(String userStatus) {
        editor.putString(KEY_USER_STATUS, userStatus);
        editor.commit();
    }

    public String getKeyUserStatus() {
        return pref.getString(KEY_USER_STATUS, "");
    }

    /**
     * Both coordinates are written before a single commit, so they are saved together; they are
     * kept as strings, not numbers.
     */
    public void setUserLongLat(String longitude, String latitude) {
        editor.putString(KEY_USER_LOC_LONG, longitude);
        editor.putString(KEY_USER_LOC_LAT, latitude);
        editor.commit();
    }

    /**
     * With nothing saved, returns a fixed coordinate string; getUserLocLat has a matching fixed
     * default, so a fresh install always reads the same position.
     */
    public String getUserLocLong() {
        return pref.getString(KEY_USER_LOC_LONG, "77.617963");
    }

    public String getUserLocLat() {
        return pref.getString(KEY_USER_LOC_LAT, "12.883422");
    }

    public void setKeyUserReferCode(String refCode) {
        editor.putString(KEY_USER_REFER, refCode);
        editor.commit();
    }

    public String getKeyUserReferCode() {
        return pref.getString(KEY_USER_REFER, "");
    }

    public void setKeyUserVerfStatus(String verfStatus) {
        editor.putString(KEY_USER_VERF_STATUS, verfStatus);
        editor.commit();
    }

    public String getKeyUserVerfStatus() {
        return pref.getString(KEY_USER_VERF_STATUS, "");
    }

    /**
     * A null map is replaced by the same default that getKeyUserPaymentMap returns, so the stored
     * JSON is never the text null.
     */
    public void setKeyUserPaymentMap(UserPaymentMap userPaymentMap) {
        if (userPaymentMap == null)
            userPaymentMap = new UserPaymentMap(true, false, false);

        editor.putString(KEY_USER_PAYMENT_MAP, gson.toJson(userPaymentMap));
        editor.commit();
    }

    public UserPaymentMap getKeyUserPaymentMap() {
        // An empty stored string counts as missing; anything else goes to Gson, which throws
        // JsonSyntaxException if the text is not valid JSON for UserPaymentMap.
        String userPaymentMapJson = pref.getString(KEY_USER_PAYMENT_MAP, "");
        if (!userPaymentMapJson.isEmpty()) return gson.fromJson(userPaymentMapJson, UserPaymentMap.class);
        else return new UserPaymentMap(true, false, false);
    }

    public void setKeyShopPaymentMap(String shopId, String retOrgId, ShopPaymentMap shopPaymentMap) {
        if (shopPaymentMap == null)
            shopPaymentMap = new ShopPaymentMap(true, false, false);

        // The key joins the prefix, shopId and retOrgId with no separator. For example, "ab" with
        // "c" and "a" with "bc" both give the same key, and a null part becomes the text "null".
        editor.putString(KEY_SHOP_PAYMENT_MAP + shopId + retOrgId, gson.toJson(shopPaymentMap));
        editor.commit();
    }

    public ShopPaymentMap getKeyShopPaymentMap(String shopId, String retOrgId) {
        // Builds the same concatenated key as the setter, so a map saved for a shopId and retOrgId
        // is found only when the two values join into the same text.
        String shopPaymentMapJson = pref.getString(KEY_SHOP_PAYMENT_MAP + shopId + retOrgId, "");
        if (!shopPaymentMapJson.isEmpty()) return gson.fromJson(shopPaymentMapJson, ShopPaymentMap.class);
        else return new ShopPaymentMap(true, false, false);
    }

    /**
     * Clearing drops every key in this file, including every shopPaymentMap entry, so afterwards
     * isUserLogin is false and both payment getters return their defaults.
     */
    public void clearSession() {
        // Clearing all user data from Shared Preferences
        editor.clear();
        editor.commit();
    }
}
