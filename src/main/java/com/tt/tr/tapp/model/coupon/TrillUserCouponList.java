/*
 * Wraps a list of coupons that starts empty rather than null.
 */
package com.tt.tr.tapp.model.coupon;

import java.util.ArrayList;

public class TrillUserCouponList {

    public ArrayList<TrillUserCoupon> trillUserCouponList = new ArrayList<>();

}
