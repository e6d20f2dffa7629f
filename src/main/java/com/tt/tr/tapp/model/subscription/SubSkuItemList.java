/*
 * Wraps a list of subscribed items that starts empty rather than null.
 */
package com.tt.tr.tapp.model.subscription;

import java.util.ArrayList;

public class SubSkuItemList {
    public ArrayList<SubSkuItem> subSkuItemArr = new ArrayList<>();

}
