/*
 * Wraps a list of cell summaries that starts empty rather than null.
 */
package com.tt.tr.tapp.model.subscription;

import java.util.ArrayList;

public class SubCellSummaryList {
    public ArrayList<SubCellSummary> subCellSummaryArr = new ArrayList<>();

}
