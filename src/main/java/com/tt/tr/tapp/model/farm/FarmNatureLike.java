/*
 * Links a like value, held as a string, to a nature item, a trillId and a farm.
 */
package com.tt.tr.tapp.model.farm;

public class FarmNatureLike {
    public String natureId;
    public String like;
    public String trillId;
    public String farmId;
}
