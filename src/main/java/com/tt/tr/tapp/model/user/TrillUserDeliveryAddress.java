/*
 * Describes one delivery address with a name, address text, selPrefrence, a landmark, a location
 * and a verified flag.
 */
package com.tt.tr.tapp.model.user;

import com.tt.tr.tapp.model.common.TrillLocation;

import java.io.Serializable;

public class TrillUserDeliveryAddress implements Serializable {
    public String name;
    public String address;
    public String selPrefrence;
    public String landmark;
    /**
     * Starts as a fresh TrillLocation, so it is not null on creation.
     */
    public TrillLocation location = new TrillLocation();
    /**
     * Starts false, not null, so a new address counts as unverified until set.
     */
    public Boolean isAddrLocVerf = false;
}
