/*
 * Wraps a single string acknowledgement field, with no other state or behaviour.
 */
package com.tt.tr.tapp.model.farm;

public class FarmFeedbackAck {
    public String ack;
}
