/*
 * Describes one item in a chain that points to its neighbours by previous and next ids, with text,
 * media links, a location, verification details and flags.
 */
package com.tt.tr.tapp.model.skuchain;

import com.tt.tr.tapp.model.common.TrillLocation;

public class SkuChainItem {
    public String chainItemId;
    public String prevChainItemId;
    public String nextChainItemId;
    public String chainItemType;
    public String title;
    public String description;
    public String imageUrl;
    public String videoUrl;
    public String webUrl;
    public TrillLocation createdLocation;
    public SkuChainItemVerf skuChainItemVerf;
    public String userAccess;
    public Boolean visibility;
    public Boolean isRemoved;
    public String mobileNo;
    /**
     * A primitive int, so it reads 0 when unset, while the Boolean flags read null.
     */
    public int seqNo;
}
