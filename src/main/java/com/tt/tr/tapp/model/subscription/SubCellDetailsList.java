/*
 * Wraps a list of cell details that starts empty rather than null.
 */
package com.tt.tr.tapp.model.subscription;

import java.util.ArrayList;

public class SubCellDetailsList {
    public ArrayList<SubCellDetails> subCellDetails = new ArrayList<>();

}
