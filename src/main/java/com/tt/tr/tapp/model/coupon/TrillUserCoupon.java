/*
 * Serializable coupon record holding id, type, code, couponDscp, status, two message strings, a
 * couponTc list and a count.
 */
package com.tt.tr.tapp.model.coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class TrillUserCoupon implements Serializable {

    public String couponId;
    public String couponType;
    public String couponCode;
    public String couponDscp;
    public String couponStatus;
    public String couponMessage;
    public String couponUsedMessage;
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<String> couponTc = new ArrayList<>();
    /**
     * A primitive int, so it reads 0 when never set.
     */
    public int noOfCoupon;
}
