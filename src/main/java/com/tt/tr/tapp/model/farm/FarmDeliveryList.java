package com.tt.tr.tapp.model.farm;

import com.tt.tr.tapp.model.retailer.ShopIdName;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops a farm delivers to.
 */
public class FarmDeliveryList {
    public List<ShopIdName> farmDeliveryList = new ArrayList<>();
}
