/*
 * Holds an album photo's id, image URL, caption and like count as strings.
 */
package com.tt.tr.tapp.model.farm;

/**
 * One photo of a farm's album with its like count.
 */
public class FarmNatureItem {
    public String natureId;
    public String imageUrl;
    public String caption;
    public String likes;
}
