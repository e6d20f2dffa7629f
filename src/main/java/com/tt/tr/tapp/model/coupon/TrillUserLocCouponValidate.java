/*
 * Groups an id, a mobile number, one coupon and a location; unlike the shop variant it carries no
 * shop or organisation id.
 */
package com.tt.tr.tapp.model.coupon;

import com.tt.tr.tapp.model.common.TrillLocation;

public class TrillUserLocCouponValidate {

    public String trillId;
    public String mobileNo;
    public TrillUserCoupon trillUserCoupon;
    public TrillLocation trillLocation;
}
