/*
 * Describes one SKU category of a shop as received fields plus three transient fields for
 * per-instance view state.
 */
package com.tt.tr.tapp.model.retailer;

public class ShopSKUCat {
    public String shopId;
    public String retOrgId;
    public String cat;
    public String subCat;
    public Boolean availability;
    public String imageUrl;
    public String seqNo;
    public String ts;
    public String catDispName;
    public String backType;
    public String backResource;
    public String catColor;
    public Boolean isSubCatAvail;

    /**
     * Transient, so serializers that honour the modifier skip these three; they start as false, 0
     * and false on every new instance.
     */
    public transient Boolean isExpanded = false;
    public transient int skuItemsSize = 0;
    public transient Boolean isServerCalled = false;
}
