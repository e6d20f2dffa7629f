/*
 * Flat record of one nts entry: id, name and type, ntsTS and ntsTillDate as strings, content with
 * image, video and web URLs, and an item name and value.
 */
package com.tt.tr.tapp.model.notification;

import com.tt.tr.tapp.model.farm.FarmIdName;
import com.tt.tr.tapp.model.retailer.ShopIdName;

public class NtsData {

    public String ntsId;
    public String ntsName;
    public String ntsType;
    public String ntsTS;
    public String ntsTillDate;
    public String ntsContent;
    public String ntsImageUrl;
    public String ntsVideoUrl;
    public String ntsWebUrl;
    public String ntsItemName;
    public String ntsItemValue;
    /**
     * Sender and intent strings, optional farm and shop references, a user id and a status;
     * nothing here requires any of them to be set.
     */
    public String senderType;
    public String intentType;
    public FarmIdName farmIdName;
    public ShopIdName shopIdName;
    public String tretUserId;
    public String intentLabel;
    public String status;
}
