/*
 * Wraps an ArrayList of OrderSummary entries that starts empty rather than null.
 */
package com.tt.tr.tapp.model.order;

import java.util.ArrayList;

public class OrderSummaryList {

    public ArrayList<OrderSummary> orderSummaryList = new ArrayList<>();
}
