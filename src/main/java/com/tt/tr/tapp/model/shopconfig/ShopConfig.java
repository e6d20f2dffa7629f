/*
 * Carries a shop's delivery modes, payment flags and message; the delivery list starts empty, the
 * rest null.
 */
package com.tt.tr.tapp.model.shopconfig;

import java.util.ArrayList;

public class ShopConfig {
    public ArrayList<String> deliveryMode = new ArrayList<>();
    public ShopPaymentMap shopPaymentMap;
    public String shopMsg;
}
