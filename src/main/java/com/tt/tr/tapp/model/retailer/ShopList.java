/*
 * Wraps a list of Shop, which starts empty and non-null.
 */
package com.tt.tr.tapp.model.retailer;

import java.util.ArrayList;
import java.util.List;

public class ShopList {
    public List<Shop> shopList = new ArrayList<>();
}
