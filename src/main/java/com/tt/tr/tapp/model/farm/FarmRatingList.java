/*
 * Wraps a list of FarmRating entries; unlike the similar wrappers, the list starts null.
 */
package com.tt.tr.tapp.model.farm;

import java.util.List;

public class FarmRatingList {
    public List<FarmRating> ratings;
}
