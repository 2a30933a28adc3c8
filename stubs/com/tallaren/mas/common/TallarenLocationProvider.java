// Stand-in for the messaging SDK's com.tallaren.mas.common.TallarenLocationProvider (not served)
package com.tallaren.mas.common;

public abstract class TallarenLocationProvider {

    public enum LocationCode { SUCCESS, NOT_PERMISSION, UNKNOWN_ERROR }

    public static class GxLocation {
        private LocationCode code;
        private String msg;
        private double longitude;
        private double latitude;
        private String coordType;

        public GxLocation(LocationCode code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public void setCode(LocationCode code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setCoordType(String coordType) {
            this.coordType = coordType;
        }
    }

    public abstract GxLocation getLocation();

    /** The SDK forwards each fix to the watch over its own link; without the SDK nothing is sent. */
    public void sendLocationToDevice(double latitude, double longitude, String coordType) {
    }

    public abstract LocationCode registerListen();

    public abstract LocationCode unregisterListen();
}
