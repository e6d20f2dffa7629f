package com.tt.tr.tapp.constants;

import com.google.android.gms.maps.model.LatLng;

/**
 * Fixed data the screens fall back on. The default location is the same point that the user
 * preferences return when no location has been stored (PreferManagerUser: lat 12.883422,
 * lon 77.617963), so the map and the shop list agree.
 */
public class DataConstants {

    // Where the map centres when the device gives no last location.
    public static LatLng mDefaultLocation = new LatLng(12.883422, 77.617963);
}
