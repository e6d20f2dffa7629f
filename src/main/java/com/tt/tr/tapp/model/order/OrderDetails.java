/*
 * Full view of one order: its ids, shop, timestamp, the ordered SKU items, status and state
 * strings, approximate price, delivery mode and two contact numbers.
 */
package com.tt.tr.tapp.model.order;

import com.tt.tr.tapp.model.retailer.RetailerSKUItemList;

public class OrderDetails {

    public String orderId;
    public String retOrgId;
    public String orderNo;
    public String trillId;
    public String shopId;
    public String shopName;
    public String orderTS;
    /**
     * Starts as an empty RetailerSKUItemList so the no-argument constructor yields a non-null item
     * list; the full constructor overwrites it with whatever is passed, null included.
     */
    public RetailerSKUItemList shopSKUItemList = new RetailerSKUItemList();
    public String ordStatus;
    public String shopMessage;
    public String totalApproxiPrice;
    public String ordState;
    public String deliveryMode;
    public String deliveryMobileNo;
    public String shopMobileNo;

    public OrderDetails() {
    }

    /**
     * Sets every field except deliveryMobileNo and shopMobileNo, which stay null until assigned
     * directly; the item list argument is stored by reference, not copied.
     */
    public OrderDetails(String orderId, String retOrgId, String orderNo, String trillId, String shopId,
                        String shopName, String orderTS, RetailerSKUItemList shopSKUItemList,
                        String ordStatus, String shopMessage, String totalApproxiPrice, String ordState,
                        String deliveryMode) {

        this.orderId = orderId;
        this.retOrgId = retOrgId;
        this.orderNo = orderNo;
        this.trillId = trillId;
        this.shopId = shopId;
        this.shopName = shopName;
        this.orderTS = orderTS;
        this.shopSKUItemList = shopSKUItemList;
        this.ordStatus = ordStatus;
        this.shopMessage = shopMessage;
        this.totalApproxiPrice = totalApproxiPrice;
        this.ordState = ordState;
        this.deliveryMode = deliveryMode;

    }
}
