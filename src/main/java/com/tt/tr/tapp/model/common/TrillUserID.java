/*
 * Wraps a single id string in an object with one public field.
 */
package com.tt.tr.tapp.model.common;

public class TrillUserID {

    public String trillId;
}
