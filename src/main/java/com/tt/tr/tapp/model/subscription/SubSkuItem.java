/*
 * Describes one subscribed item; amount and price are boxed Doubles that start null, while
 * quantity is kept as a string.
 */
package com.tt.tr.tapp.model.subscription;

public class SubSkuItem {
    public String skuId;
    public String skuName;
    public String skuStatus;
    public Double skuAmount;
    public Double skuPrice;
    public String deliveryFrequency;
    public String skuQunty;
}
