/*
 * Public-field holder pairing a location, a list of supplier ids and a searched SearchItem with
 * pageNo and pageSize paging values; the ints default to 0 until set.
 */
package com.tt.tr.tapp.model.retailer;

import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.search.SearchItem;

import java.util.List;

public class NearByShops {
    public TrillLocation trillLocation;
    public List<String> supplierIds;
    public SearchItem searchedItem;
    public int pageNo;
    public int pageSize;
}
