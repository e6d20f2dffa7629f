/*
 * Carries the same fields as the location-based coupon validation type, plus a shopId and a
 * retOrgId that pick out a shop.
 */
package com.tt.tr.tapp.model.coupon;

import com.tt.tr.tapp.model.common.TrillLocation;

public class TrillUserShopCouponValidate {

    public String trillId;
    public String mobileNo;
    public TrillUserCoupon trillUserCoupon;
    public TrillLocation trillLocation;
    public String shopId;
    public String retOrgId;
}
