/*
 * Summarises one subscription: its ids, status, shop name and message, display label, a per-cell
 * summary list that starts empty, and wallet totals held as nullable Doubles.
 */
package com.tt.tr.tapp.model.subscription;

public class SubSummary {
    public String subId;
    public String subNo;
    public String subBillNo;
    public String subStatus;
    public String shopName;
    public String shopMessage;
    public String skuDispLabel;
    public SubCellSummaryList subCellSummaryList = new SubCellSummaryList();
    public Double totalWalletAmount;
    public Double remainingWalletAmount;
    /**
     * Defaults to "current", so an unset object reads as current rather than null.
     */
    public String subClientStatusType = "current";
}
