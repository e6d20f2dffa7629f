package com.tt.tr.tapp.model.retailer;

import java.util.ArrayList;

public class ShopSKUCatList {
    /**
     * Starts empty, so iteration needs no null check unless reassigned.
     */
    public ArrayList<ShopSKUCat> shopSKUCatList = new ArrayList<>();
}
