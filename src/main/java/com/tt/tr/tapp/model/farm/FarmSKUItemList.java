package com.tt.tr.tapp.model.farm;

import com.tt.tr.tapp.model.retailer.ShopSKUItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The products a farm grows, as SKU items.
 */
public class FarmSKUItemList {
    public List<ShopSKUItem> itemList = new ArrayList<>();
}
