/*
 * Serializable holder for three double amounts: amount, trillAmount and shopAmount.
 */
package com.tt.tr.tapp.model.scratch;

import java.io.Serializable;

public class SCCashback implements Serializable{
    public double amount;
    public double trillAmount;
    public double shopAmount;
}
