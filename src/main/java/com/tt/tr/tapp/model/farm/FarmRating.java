/*
 * Pairs a rating category with its rating, both kept as strings, not numbers.
 */
package com.tt.tr.tapp.model.farm;

public class FarmRating {
    public String category;
    public String rating;
}
