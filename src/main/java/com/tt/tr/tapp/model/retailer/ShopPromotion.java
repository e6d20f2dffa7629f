/*
 * Describes one promotion: id, type, name, image and video URLs, content, like total, end date,
 * and item name and value.
 */
package com.tt.tr.tapp.model.retailer;

public class ShopPromotion {

    public String promoId;
    public String promoType;
    public String promoName;
    public String promoImageUrl;
    public String promoVideoUrl;
    public String promoContent;
    /**
     * Like count and end date are kept as Strings, not numbers or dates.
     */
    public String promoTotalLike;
    public String promoTillDate;
    public String promoItemName;
    public String promoItemValue;
}
