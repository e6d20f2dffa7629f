/*
 * Holds a list of retailers, each with ids, name, type, short name, colour code, two offer texts,
 * a list of farm ids and a nested location with latitude, longitude and an id. The classes have no
 * logic beyond plain getters and setters. Every field reads back exactly what was last set, or its
 * default when never set: null for objects and strings, 0.0 for the coordinates.
 */
package com.tt.tr.tapp.model;

import java.util.List;

public class RetailerOld {
    private List<RetailerListBean> retailerList;

    /**
     * Returns the stored list itself, not a copy; it is null until setRetailerList is called.
     */
    public List<RetailerListBean> getRetailerList() {
        return retailerList;
    }

    public void setRetailerList(List<RetailerListBean> retailerList) {
        this.retailerList = retailerList;
    }

    public static class RetailerListBean {

        private LocationBean location;
        private String colorCode;
        private String pdId;
        private String retId;
        private String retName;
        private String retType;

        public String getTrillOffer() {
            return trillOffer;
        }

        public void setTrillOffer(String trillOffer) {
            this.trillOffer = trillOffer;
        }

        /**
         * Sits after its accessors but is an ordinary private field like the others.
         */
        private String trillOffer;
        private String shortName;
        private String retailerOffer;
        private List<String> farmId;

        /**
         * Returns null when no location was set, so callers reading coordinates should check it
         * first.
         */
        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        public String getRetId() {
            return retId;
        }

        public void setRetId(String retId) {
            this.retId = retId;
        }

        public String getColorCode() {
            return colorCode;
        }

        public void setColorCode(String colorCode) {
            this.colorCode = colorCode;
        }

        public String getPdId() {
            return pdId;
        }

        public void setPdId(String pdId) {
            this.pdId = pdId;

        }

        public String getRetName() {
            return retName;
        }

        public void setRetName(String retName) {
            this.retName = retName;
        }

        public String getRetType() {
            return retType;
        }

        public void setRetType(String retType) {
            this.retType = retType;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getRetailerOffer() {
            return retailerOffer;
        }

        public void setRetailerOffer(String retailerOffer) {
            this.retailerOffer = retailerOffer;
        }

        /**
         * Returns the same list reference that was set, so changes made to it show up in this
         * object.
         */
        public List<String> getFarmId() {
            return farmId;
        }

        public void setFarmId(List<String> farmId) {
            this.farmId = farmId;
        }

        public static class LocationBean {

            private double lat;
            private double lon;
            private String trillId;

            /**
             * Reads 0.0 when never set, which cannot be told apart from a real zero latitude.
             */
            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLon() {
                return lon;
            }

            public void setLon(double lon) {
                this.lon = lon;
            }

            public String getTrillId() {
                return trillId;
            }

            public void setTrillId(String trillId) {
                this.trillId = trillId;
            }
        }
    }
}
