/*
 * Carries a single msg string as its only field.
 */
package com.tt.tr.tapp.model.scratch;

public class ScratchCardAck {
    public String msg;
}
