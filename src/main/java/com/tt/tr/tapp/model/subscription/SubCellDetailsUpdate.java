/*
 * Bundles one set of cell details with a retailer-type item list for an update; both fields are
 * constructed up front, so neither starts null.
 */
package com.tt.tr.tapp.model.subscription;

import com.tt.tr.tapp.model.retailer.RetailerSKUItemList;

public class SubCellDetailsUpdate {
    public SubCellDetails subCellDetails = new SubCellDetails();
    public RetailerSKUItemList subOrderSKUItemList = new RetailerSKUItemList();
}
