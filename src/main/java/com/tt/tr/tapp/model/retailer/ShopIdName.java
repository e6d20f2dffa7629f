/*
 * A reduced set of Shop's fields: id, name, org id, pdUrl, rating, delivery modes and sAddress.
 */
package com.tt.tr.tapp.model.retailer;

import java.util.List;

public class ShopIdName {
    public String shopId;
    public String shopName;
    public String retOrgId;
    public String pdUrl;
    public String shopRating;
    public List<String> deliveryMode;
    public String sAddress;
}
