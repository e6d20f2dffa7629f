/*
 * Pairs an id with a location, reusing the common TrillLocation type.
 */
package com.tt.tr.tapp.model.notification;

import com.tt.tr.tapp.model.common.TrillLocation;

public class NearByNts {

    public String trillId;
    public TrillLocation trillLocation;
}
