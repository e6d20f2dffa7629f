/*
 * Groups the ids used to look up a chain (org, sku, shop, master sku and shop, chain, tenant,
 * trill); all start null.
 */
package com.tt.tr.tapp.model.skuchain;

public class SkuChainRetrival {
    public String retOrgId;
    public String skuId;
    public String shopId;
    public String masterSkuId;
    public String chainId;
    public String masterShopId;
    public String tenantId;
    public String trillId;
}
