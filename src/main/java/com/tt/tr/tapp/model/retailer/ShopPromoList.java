/*
 * Holds a list of ShopPromotion, starting empty, with pageNo and pageSize defaulting to 0.
 */
package com.tt.tr.tapp.model.retailer;

import java.util.ArrayList;

public class ShopPromoList {
    public ArrayList<ShopPromotion> shopPromoList = new ArrayList<>();
    public int pageNo;
    public int pageSize;
}
