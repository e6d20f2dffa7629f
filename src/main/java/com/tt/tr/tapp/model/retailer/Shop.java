/*
 * Public-field holder for one shop: ids, display texts, rating, status, distance, location,
 * delivery modes and its Supplier list, with most values kept as Strings.
 */
package com.tt.tr.tapp.model.retailer;

import com.tt.tr.tapp.model.common.TrillLocation;

import java.util.List;

public class Shop {
    public TrillLocation shopLocation;
    public String shopId;
    public String shopName;
    public String shopMsg;
    public String shopOffer;
    public String shopType;
    public String shopRating;
    public String status;
    /**
     * A Boolean object, not a primitive, so besides true and false it is null until set.
     */
    public Boolean verified;
    public String distance;
    public String colorCode;
    public String markerName;
    public String shortName;
    public String pdUrl;
    public String trillOffer;
    public List<String> deliveryMode;
    public String sAddress;
    public String tretUserId;
    public String retOrgId;
    public String tagLine;
    /**
     * No initializer: null until assigned, unlike the lists in ShopList or ShopFeedback.
     */
    public List<Supplier> supplierList;
}
