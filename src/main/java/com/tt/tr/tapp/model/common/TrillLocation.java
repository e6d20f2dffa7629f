/*
 * Serializable latitude and longitude pair whose boxed Double fields stay null unless set.
 */
package com.tt.tr.tapp.model.common;

import java.io.Serializable;

public class TrillLocation implements Serializable {

    public Double lat;
    public Double lon;

    public TrillLocation() {
    }

    public TrillLocation(Double lat, Double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
