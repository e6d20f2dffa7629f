/*
 * Pairs a category string with its rating string.
 */
package com.tt.tr.tapp.model.retailer;

public class ShopRating {
    public String category;
    public String rating;
}
