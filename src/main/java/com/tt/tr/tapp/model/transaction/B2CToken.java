/*
 * Groups order id, order number and payment transaction id with a CFToken.
 */
package com.tt.tr.tapp.model.transaction;

public class B2CToken {
    public String orderId;
    public String orderNo;
    public String payTxnId;
    public CFToken cftoken;
}
