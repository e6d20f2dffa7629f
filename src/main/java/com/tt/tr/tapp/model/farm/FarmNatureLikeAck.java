/*
 * Wraps a single likes value, kept as a string rather than a number.
 */
package com.tt.tr.tapp.model.farm;

public class FarmNatureLikeAck {
    public String likes;
}
