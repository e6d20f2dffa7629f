/*
 * Holds a farm's short address, image URL and rating, each kept as a string.
 */
package com.tt.tr.tapp.model.farm;

public class FarmDetails {
    public String shortAddress;
    public String dpImageUrl;
    public String farmRating;
}
