/*
 * Result of a calculation: tax, payable amount, total discount, coupons applied and terms as
 * strings that default to empty, plus a promo discount list that starts empty.
 */
package com.tt.tr.tapp.model.transaction;

import java.io.Serializable;
import java.util.ArrayList;

public class CalculatedTrans implements Serializable {
    public String taxCharge = "";
    public String payableAmount = "";
    public String totalDiscount = "";
    public ArrayList<String> promoDiscount = new ArrayList<>();
    public String totalCouponApplied = "";
    public String orderTerms = "";
}
