/*
 * Wraps a list of delivery addresses that starts empty rather than null.
 */
package com.tt.tr.tapp.model.user;

import java.util.ArrayList;

public class TrillUserDeliveryAddressList {
    public ArrayList<TrillUserDeliveryAddress> deliveryAddrsList = new ArrayList<>();
}
