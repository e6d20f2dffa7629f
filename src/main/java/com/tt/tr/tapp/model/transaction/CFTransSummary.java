/*
 * Records a payment transaction's order, amount, reference, status, mode, message and time as
 * strings that default to empty.
 */
package com.tt.tr.tapp.model.transaction;

import java.io.Serializable;
import java.util.HashMap;

public class CFTransSummary implements Serializable {
    public String orderId = "";
    public String orderAmount = "";
    public String referenceId = "";
    public String txStatus = "";
    public String paymentMode = "";
    public String txMsg = "";
    public String txTime = "";
    /**
     * A string map kept beside the fixed fields; it starts empty.
     */
    public HashMap<String, String> cfTransMap = new HashMap<>();
}
