/*
 * Wraps a list of suggestion strings, starting empty.
 */
package com.tt.tr.tapp.model.retailer;

import java.util.ArrayList;

public class ShopSKUSearchSuggList {
    public ArrayList<String> searchSuggestions = new ArrayList<>();
}
