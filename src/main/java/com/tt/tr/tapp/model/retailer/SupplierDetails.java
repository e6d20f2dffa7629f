/*
 * The same four fields as Supplier plus an itemList of strings, which stays null until set.
 */
package com.tt.tr.tapp.model.retailer;

import java.util.List;

public class SupplierDetails {
    public String suppliedTime;
    public String supplierId;
    public String supplierName;
    public String supplierType;
    public List<String> itemList;
}
