/*
 * Holds four totals, all kept as Strings.
 */
package com.tt.tr.tapp.model.scratch;

public class UserScratchPoints {
    public String totalCoupons;
    public String totalCashbacks;
    public String totalGoodies;
    public String totalOffers;
}
