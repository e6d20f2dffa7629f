/*
 * Summarises one cell by column id, date, label and status; totalAmount is a boxed Double, null
 * until set.
 */
package com.tt.tr.tapp.model.subscription;

import java.io.Serializable;

public class SubCellSummary implements Serializable {
    public String colId;
    public String date;
    public String label;
    public String status;
    public Double totalAmount;
}
