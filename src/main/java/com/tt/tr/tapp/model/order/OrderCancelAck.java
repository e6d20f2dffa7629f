/*
 * Holds one ack string in a single public field.
 */
package com.tt.tr.tapp.model.order;

public class OrderCancelAck {

    public String ack;
}
