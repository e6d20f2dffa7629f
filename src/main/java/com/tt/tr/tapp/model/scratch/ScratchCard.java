/*
 * One Serializable scratch card: owner and order ids, type, action, date strings and expired and
 * scratched flags.
 */
package com.tt.tr.tapp.model.scratch;

import java.io.Serializable;

public class ScratchCard implements Serializable{
    public String tenantId;
    public String retOrgId;
    public String shopId;
    public String shopName;
    public String orderId;
    public String orderNo;
    public String scId;
    public String scType;
    public String scAction;
    public String wonAtDate;
    public String expiresIn;
    public String availableAtDate;
    public Boolean isExpired;
    public String scratchedDate;
    public Boolean isScratched;
    public String issuedBy;
    /**
     * Every nested type here implements Serializable, so the card serializes as a whole; a
     * non-Serializable field type would make Java serialization fail.
     */
    public SCCoupon scCoupon;
    public SCCashback scCashback;
    public SCGoodies scGoodies;
    public SCOffers scOffers;
    public SCMetaData scMetaData;
}
