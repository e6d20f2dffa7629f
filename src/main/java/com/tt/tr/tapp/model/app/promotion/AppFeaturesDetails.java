/*
 * Describes one promoted feature with an image URL, title and description text, a dispOrder
 * number, a feature type and two colour strings.
 */
package com.tt.tr.tapp.model.app.promotion;

public class AppFeaturesDetails {

    public String imageUrl;
    public String title;
    public String description;
    public int dispOrder;
    public String featureType;
    public String bkgColor;
    public String bkgBarColor;



}
