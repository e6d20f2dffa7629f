/*
 * Holds a feature count next to a list of feature detail entries; nothing here keeps noOfFeatures
 * equal to featureList.size().
 */
package com.tt.tr.tapp.model.app.promotion;

import java.util.List;

public class AppFeatures {

    public int noOfFeatures;
    public List<AppFeaturesDetails> featureList;
}
