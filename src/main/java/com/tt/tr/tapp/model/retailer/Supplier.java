/*
 * Holds one supplier's id, name, type and supplied time.
 */
package com.tt.tr.tapp.model.retailer;

public class Supplier {
    public String suppliedTime;
    public String supplierId;
    public String supplierName;
    public String supplierType;
}
