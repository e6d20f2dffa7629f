/*
 * Wraps ShopRating entries; the list is null until assigned.
 */
package com.tt.tr.tapp.model.retailer;

import java.util.List;

public class ShopRatingList {
    public List<ShopRating> ratings;
}
