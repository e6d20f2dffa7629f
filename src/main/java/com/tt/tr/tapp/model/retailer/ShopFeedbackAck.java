/*
 * Carries a single ack string as its only field.
 */
package com.tt.tr.tapp.model.retailer;

public class ShopFeedbackAck {
    public String ack;
}
