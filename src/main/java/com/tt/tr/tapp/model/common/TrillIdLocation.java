/*
 * Pairs an id string with a latitude and longitude; lat and lon are boxed Doubles, so either may
 * be null.
 */
package com.tt.tr.tapp.model.common;

public class TrillIdLocation {

    public String trillId;
    public Double lat;
    public Double lon;

    /**
     * The no-argument constructor leaves all three fields null.
     */
    public TrillIdLocation() {
    }

    public TrillIdLocation(String trillId, Double lat, Double lon) {
        this.trillId = trillId;
        this.lat = lat;
        this.lon = lon;
    }
}
