/*
 * Stateless helpers: one reports whether runtime checks apply on this device, one checks a set of
 * permissions against what is granted, and one supplies the set a gallery pick needs, which can be
 * passed straight to verifyPermissions.
 */
package com.tt.tr.tapp.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Runtime permission checks: whether the device asks for permissions at run time, whether a set
 * of permissions is already granted, and which permissions picking from the gallery needs.
 */
public class PermissionUtils {
    private static String TAG = PermissionUtils.class.getSimpleName();

    /**
     * @return true when permissions are granted at run time (Android 6.0, API 23, and later).
     */
    public boolean checkMarshMellowPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return true only when every one of the given permissions is granted.
     */
    public boolean verifyPermissions(Context context, String[] permissions) {
        try {
            // Missing input counts as not granted; an empty array, however, passes the loop and
            // returns true.
            if (context == null || permissions == null) {
                return false;
            }
            for (String permission : permissions) {
                // ContextCompat also works below API 23, where it reports the permissions granted
                // at install.
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "Not granted: " + permission);
                    // Stops at the first missing permission, so only that one is logged.
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Any error counts as not granted.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The permissions needed to read a picture picked from the gallery.
     */
    public String[] getGalleryPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
