/*
 * Serializable payment state of an order: a verification flag, bill, due, received and due-amount
 * strings, and the coupons applied as an OrderCouponList.
 */
package com.tt.tr.tapp.model.order;

import java.io.Serializable;

public class PaymentDetails implements Serializable {

    /**
     * Boxed Boolean, so it can be null besides true or false.
     */
    public Boolean paymentVerified;
    public String billAmount;
    public String dueAssets;

    public OrderCouponList orderCouponArr;
    public String receivedAmount;
    public String dueAmount;

}
