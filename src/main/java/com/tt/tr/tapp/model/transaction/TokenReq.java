/*
 * Request data for a token: mobile, tenant and trill ids, order id and number, approximate total
 * and currency, all as strings.
 */
package com.tt.tr.tapp.model.transaction;

import java.io.Serializable;

public class TokenReq implements Serializable {
    public String mobileNo;
    public String tenantId;
    public String trillId;
    public String orderId;
    public String orderNo;
    public String totalApproxiPrice;
    public String orderCurrency;
}
