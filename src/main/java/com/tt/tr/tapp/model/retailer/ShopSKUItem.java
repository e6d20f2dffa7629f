/*
 * One shop SKU item: ids, prices, unit, quantity options, category, availability and booking
 * fields, all as Strings or Boolean. unitPrice picks the price one unit sells at, and two
 * constructors build either an empty item or one from sixteen values. The class is Serializable;
 * the transient fields below are skipped by Java serialization and reset to their defaults.
 */
package com.tt.tr.tapp.model.retailer;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopSKUItem implements Serializable {

    public String skuId;
    public String name;
    public String shopId;
    public String retOrgId;
    public String price;
    public String discPrice;
    public String discount;
    public String unit;
    public ArrayList<String> quntList;
    public String cat;
    public String subCat;
    public Boolean availability;
    public String imageUrl;
    public String selQunt;
    public String seqNo;
    public String skuTotalPrice;
    public String bookingType;
    public String skuType;
    public String customMsg;

    // Client-side state, not serialized
    public transient Boolean isAdded = false;
    /**
     * The no-arg constructor leaves every non-transient field null; only isAdded and spinnerValue
     * get values.
     */
    public transient String spinnerValue = "Select";

    public ShopSKUItem(){}

    /**
     * What one unit is sold at: the discounted price, or the price for an item without one.
     */
    public String unitPrice() {
        // For example, discPrice "45" with price "50" returns "45", while a null or "" discPrice
        // returns "50"; if both are null the result is null.
        return discPrice == null || discPrice.isEmpty() ? price : discPrice;
    }

    /**
     * Takes arguments in field order but sets no seqNo, skuType or customMsg, which stay null;
     * quntList is kept as the same list object passed in, not copied.
     */
    public ShopSKUItem(String skuId, String name, String shopId, String retOrgId, String price,
                       String discPrice, String discount, String unit, ArrayList<String> quntList,
                       String cat, String subCat, Boolean availability, String imageUrl,
                       String selQunt, String skuTotalPrice, String bookingType) {
        this.skuId = skuId;
        this.name = name;
        this.shopId = shopId;
        this.retOrgId = retOrgId;
        this.price = price;
        this.discPrice = discPrice;
        this.discount = discount;
        this.unit = unit;
        this.quntList = quntList;
        this.cat = cat;
        this.subCat = subCat;
        this.availability = availability;
        this.imageUrl = imageUrl;
        this.selQunt = selQunt;
        this.skuTotalPrice = skuTotalPrice;
        this.bookingType = bookingType;
    }
}
