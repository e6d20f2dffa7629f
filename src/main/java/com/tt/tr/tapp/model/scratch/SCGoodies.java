/*
 * Serializable record of one SKU's free goodies: ids, name, cat and freeQnt.
 */
package com.tt.tr.tapp.model.scratch;

import java.io.Serializable;

public class SCGoodies implements Serializable{
    public String tenantId;
    public String retOrgId;
    public String shopId;
    public String skuId;
    public String name;
    public String cat;
    public String freeQnt;
}
