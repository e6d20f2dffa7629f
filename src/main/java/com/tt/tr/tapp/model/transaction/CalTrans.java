/*
 * Input for a transaction calculation: user ids, the new order, a coupon code and type, a coupon
 * list and a currency; every field starts null.
 */
package com.tt.tr.tapp.model.transaction;

import com.tt.tr.tapp.model.order.OrderCouponList;
import com.tt.tr.tapp.model.order.RetailerNewOrder;

import java.io.Serializable;

public class CalTrans implements Serializable {
    public String trillId;
    public String mobileNo;
    public RetailerNewOrder shopNewOrder;
    public String couponCode;
    public String couponType;
    public OrderCouponList orderCouponArr;
    public String orderCurrency;
}
