/*
 * Wraps a list of SupplierDetails, starting empty.
 */
package com.tt.tr.tapp.model.retailer;

import java.util.ArrayList;

public class SupplierDetailsList {
    public ArrayList<SupplierDetails> suppliersList = new ArrayList<>();
}
