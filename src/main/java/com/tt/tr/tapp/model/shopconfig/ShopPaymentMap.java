/*
 * Holds three nullable Boolean payment flags for a shop; the three-argument constructor sets them
 * in the order cash on delivery, wallet, payment gateway.
 */
package com.tt.tr.tapp.model.shopconfig;

import java.io.Serializable;

public class ShopPaymentMap implements Serializable {
    public Boolean cashOnDelivery;
    public Boolean wallet;
    public Boolean paymentGateway;
    /**
     * Leaves every flag null, which readers must tell apart from false.
     */
    public ShopPaymentMap(){

    }

    public ShopPaymentMap(Boolean cashOnDelivery, Boolean wallet, Boolean paymentGateway) {
        this.cashOnDelivery = cashOnDelivery;
        this.wallet = wallet;
        this.paymentGateway = paymentGateway;
    }
}
