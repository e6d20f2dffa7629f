/*
 * Serializable new-order record that joins order identity and status, the ordered SKU items,
 * customer contact numbers and a delivery address with four objects from the transaction package.
 * The full constructor fills the order fields only and leaves the transaction objects for direct
 * assignment afterwards.
 */
package com.tt.tr.tapp.model.order;

import com.tt.tr.tapp.model.retailer.RetailerSKUItemList;
import com.tt.tr.tapp.model.transaction.CFToken;
import com.tt.tr.tapp.model.transaction.CFTransSummary;
import com.tt.tr.tapp.model.transaction.CalculatedTrans;
import com.tt.tr.tapp.model.transaction.OrderTransSummary;
import com.tt.tr.tapp.model.user.TrillUserDeliveryAddress;

import java.io.Serializable;

public class RetailerNewOrder implements Serializable {

    public String orderId;
    public String shopId;
    public String retOrgId;
    public String orderNo;
    public String shopName;
    public String orderTS;
    public String ordPickupTs;
    public String ordStatus;
    public String trillId;
    /**
     * Item list and delivery address start as fresh empty objects, so a no-argument instance has
     * both non-null; the full constructor replaces them with the passed references, null included.
     */
    public RetailerSKUItemList shopSKUItemList = new RetailerSKUItemList();
    public String shopMessage;
    public String totalApproxiPrice;
    public String ordState;
    public String mobileNo;
    public String deliveryMode;
    public String cusContactNo;
    public TrillUserDeliveryAddress deliveryAddress = new TrillUserDeliveryAddress();

    /**
     * Neither constructor sets these four fields, so they stay null until assigned directly.
     */
    public OrderTransSummary orderTransSummary;
    public CFTransSummary cfTransSummary;
    public CalculatedTrans calculatedTrans;
    public CFToken cfToken;

    public RetailerNewOrder() {
    }

    /**
     * Parameter order differs from field order: ordState comes before totalApproxiPrice, and both
     * are Strings, so swapping them compiles without complaint. mobileNo and cusContactNo are
     * separate parameters stored in separate fields, and the list and address arguments are kept
     * by reference.
     */
    public RetailerNewOrder(String orderId, String shopId, String retOrgId,
                            String orderNo, String shopName, String orderTS,
                            String ordPickupTs, String ordStatus, String trillId,
                            RetailerSKUItemList shopSKUItemList, String shopMessage,
                            String ordState, String totalApproxiPrice, String mobileNo,
                            String deliveryMode, String cusContactNo,
                            TrillUserDeliveryAddress deliveryAddress) {

        this.orderId = orderId;
        this.shopId = shopId;
        this.retOrgId = retOrgId;
        this.orderNo = orderNo;
        this.shopName = shopName;
        this.orderTS = orderTS;
        this.ordPickupTs = ordPickupTs;
        this.ordStatus = ordStatus;
        this.trillId = trillId;
        this.shopSKUItemList = shopSKUItemList;
        this.shopMessage = shopMessage;
        this.totalApproxiPrice = totalApproxiPrice;
        this.ordState = ordState;
        this.mobileNo = mobileNo;
        this.deliveryMode = deliveryMode;
        this.cusContactNo = cusContactNo;
        this.deliveryAddress = deliveryAddress;
    }
}
