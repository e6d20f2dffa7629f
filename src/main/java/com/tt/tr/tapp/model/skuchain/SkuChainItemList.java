/*
 * Wraps a list of chain items that starts empty rather than null.
 */
package com.tt.tr.tapp.model.skuchain;

import java.util.ArrayList;

public class SkuChainItemList {
    public ArrayList<SkuChainItem> skuChainItemList = new ArrayList<>();
}
