/*
 * Serializable wrapper around a list of OrderCoupon that starts empty.
 */
package com.tt.tr.tapp.model.order;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCouponList implements Serializable {

    public ArrayList<OrderCoupon> orderCouponList = new ArrayList<>();

}
