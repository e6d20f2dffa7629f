/*
 * Carries a single acknowledgement string that stays null until set.
 */
package com.tt.tr.tapp.model.subscription;

public class SubscriptionAck {
    public String ack;
}
