/*
 * Serializable wrapper for a list of ShopSKUItem, which is itself Serializable.
 */
package com.tt.tr.tapp.model.retailer;

import java.io.Serializable;
import java.util.ArrayList;

public class RetailerSKUItemList implements Serializable {

    /**
     * Starts as an empty list, so it is non-null unless reassigned.
     */
    public ArrayList<ShopSKUItem> itemList = new ArrayList<>();
}
