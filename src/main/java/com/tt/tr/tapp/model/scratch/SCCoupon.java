/*
 * Serializable coupon record with ids, type, description, terms list, status, code and messages.
 */
package com.tt.tr.tapp.model.scratch;

import java.io.Serializable;
import java.util.ArrayList;

public class SCCoupon implements Serializable{
    public String tenantId;
    public String retOrgId;
    public String shopId;
    public String couponId;
    public String couponType;
    public String couponDscp;
    /**
     * Starts empty, so terms can be added without a null check.
     */
    public ArrayList<String> couponTc = new ArrayList<>();
    public String couponStatus;
    public String couponCode;
    public String couponMessage;
    public String couponUsedMessage;
    /**
     * An int, so it reads 0, not null, when not set.
     */
    public int noOfCoupon;
}
