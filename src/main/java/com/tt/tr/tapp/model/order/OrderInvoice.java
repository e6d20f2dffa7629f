/*
 * Serializable pair of URL strings, one for the invoice and one for payment.
 */
package com.tt.tr.tapp.model.order;

import java.io.Serializable;

public class OrderInvoice implements Serializable {

    public String invoiceUrl;
    public String paymentUrl;

}
