/*
 * Carries one feedback entry for a farm: free-text comments, a list of per-category ratings that
 * starts empty, and a string timestamp.
 */
package com.tt.tr.tapp.model.farm;

import com.tt.tr.tapp.model.common.TrillIdLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ShopFeedback, the trillId travels inside loc.
 */
public class FarmFeedback {
    public String farmId;
    public TrillIdLocation loc;
    public String comments;
    public List<FarmRating> ratings = new ArrayList<>();
    public String ts;
}
