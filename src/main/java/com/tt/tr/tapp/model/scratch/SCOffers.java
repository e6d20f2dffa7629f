/*
 * Serializable record linking ids to a vendor's name, offer code, URL and message.
 */
package com.tt.tr.tapp.model.scratch;

import java.io.Serializable;

public class SCOffers implements Serializable{
    public String tenantId;
    public String retOrgId;
    public String shopId;
    public String offerId;
    public String vendorId;
    public String vendorName;
    public String vendorOfferCode;
    public String vendorUrl;
    public String vendorMsg;
}
