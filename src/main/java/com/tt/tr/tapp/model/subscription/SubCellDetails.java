/*
 * Pairs one cell's summary with its item list; both are built up front, so neither starts null.
 */
package com.tt.tr.tapp.model.subscription;

public class SubCellDetails {
    public SubCellSummary subCellSummary = new SubCellSummary();
    public SubSkuItemList subSkuItemList = new SubSkuItemList();
}
