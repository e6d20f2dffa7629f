/*
 * Carries a like value for one promoId, tagged with trillId, shopId and retOrgId.
 */
package com.tt.tr.tapp.model.retailer;

public class ShopPromoLike {
    public String promoId;
    public String like;
    public String trillId;
    public String shopId;
    public String retOrgId;
}
