/*
 * Holds payment mode, transaction status and credit used as strings, each starting empty.
 */
package com.tt.tr.tapp.model.transaction;

import java.io.Serializable;

public class OrderTransSummary implements Serializable {
   public String paymentMode = "";
   public String txStatus = "";
   public String creditUsed = "";
}
