/*
 * Pairs a farm's identifier with its name, both held as strings.
 */
package com.tt.tr.tapp.model.farm;

public class FarmIdName {
    public String farmId;
    public String farmName;
}
