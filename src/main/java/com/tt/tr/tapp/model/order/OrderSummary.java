/*
 * Serializable summary of one order, as held in OrderSummaryList: ids, timestamps, status and
 * state, approximate price, age, delivery mode, bill and parcel numbers, plus nested payment
 * details and an invoice. Unlike OrderDetails it carries no item list. PaymentDetails and
 * OrderInvoice both implement Serializable, which Java serialization of this class needs for those
 * non-transient fields.
 */
package com.tt.tr.tapp.model.order;

import java.io.Serializable;

public class OrderSummary implements Serializable {

    public String orderId;
    public String shopId;
    public String retOrgId;
    public String orderNo;
    public String orderTS;
    public String ordPickupTs;
    public String shopName;
    public String ordStatus;
    public String shopMessage;
    public String totalApproxiPrice;
    public String ordState;
    public String orderAge;
    public String deliveryMode;
    public String ordBillNo;
    public String ordParcelNo;
    public PaymentDetails paymentDetails;
    public String paymentMode;
    public OrderInvoice orderInvoice;

    /**
     * Defaults to true on every construction path, since neither constructor assigns it.
     */
    public boolean ordComplete=true;
    /**
     * Neither constructor touches this, so every new summary starts as "current" until changed.
     */
    public String orderClientStatusType = "current"; // initial default
    public OrderSummary() {
    }

    /**
     * Takes shopName before orderTS and ordPickupTs, unlike the field order above, so callers must
     * follow this parameter order; all are Strings, so a swap still compiles. The paymentDetails
     * and orderInvoice objects are stored by reference, so later changes to them show through this
     * summary.
     */
    public OrderSummary(String orderId, String shopId, String retOrgId, String orderNo,
                        String shopName, String orderTS, String ordPickupTs, String ordStatus,
                        String shopMessage, String totalApproxiPrice, String ordState, String orderAge,
                        String deliveryMode, String ordBillNo, String ordParcelNo,
                        PaymentDetails paymentDetails, String paymentMode, OrderInvoice orderInvoice) {

        this.orderId = orderId;
        this.shopId = shopId;
        this.retOrgId = retOrgId;
        this.orderNo = orderNo;
        this.shopName = shopName;
        this.orderTS = orderTS;
        this.ordPickupTs = ordPickupTs;
        this.ordStatus = ordStatus;
        this.shopMessage = shopMessage;
        this.totalApproxiPrice = totalApproxiPrice;
        this.ordState = ordState;
        this.orderAge = orderAge;
        this.deliveryMode = deliveryMode;
        this.ordBillNo = ordBillNo;
        this.ordParcelNo = ordParcelNo;
        this.paymentDetails = paymentDetails;
        this.paymentMode = paymentMode;
        this.orderInvoice = orderInvoice;

    }
}
