/*
 * Groups one shop's feedback (ids, location, timestamp string, comments) with its per-category
 * ShopRating entries.
 */
package com.tt.tr.tapp.model.retailer;

import com.tt.tr.tapp.model.common.TrillLocation;

import java.util.ArrayList;
import java.util.List;

public class ShopFeedback {
    public String retOrgId;
    public String shopId;
    public TrillLocation loc;
    public String trillId;
    public String ts;
    public String comments;
    /**
     * Starts empty, so ratings can be added without a null check.
     */
    public List<ShopRating> ratings = new ArrayList<>();
}
