/*
 * Serializable coupon attached to an order, with type, code, couponDscp, a message and a couponTc
 * list that starts empty rather than null.
 */
package com.tt.tr.tapp.model.order;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCoupon implements Serializable {

    public String couponType;
    public String couponCode;
    public String couponDscp;
    public String couponMessage;
    public ArrayList<String> couponTc = new ArrayList<>();

}
