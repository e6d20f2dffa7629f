/*
 * Serializable wrapper pairing a new order with a tenant id, a coupon list, and a single coupon
 * code and type.
 */
package com.tt.tr.tapp.model.order;

import java.io.Serializable;

public class ShopNewOrderWrap implements Serializable {

    public String tenantId;
    public OrderCouponList orderCouponArr;
    public RetailerNewOrder shopNewOrder;

    public String couponCode;
    public String couponType;

}
