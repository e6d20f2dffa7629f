/*
 * Result of a coupon check: a validity flag, a message and a type.
 */
package com.tt.tr.tapp.model.coupon;

public class TrillUserCouponValidateAck {


    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean valid;
    public String msg;
    public String couponType;
}
