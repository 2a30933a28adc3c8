/*
 * Converts coordinates between WGS-84, GCJ-02 and BD-09, and measures distances between points.
 * The WGS-to-GCJ path runs a bounding-box test and then gcjOffset, which adds offsets from
 * transformLat/transformLng after converting them to degrees. BD-09 is reached by chaining toBd09
 * after that. A country check can come from the AMap SDK or from Android's Geocoder. All array
 * results are ordered {latitude, longitude}.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public abstract class CoordTransform {
    public static double PI = Math.PI;
    public static double X_PI = 52.35987755982988;
    public static double SEMI_MAJOR_AXIS = 6378245.0;
    public static double ECCENTRICITY_SQ = 0.006693421622965943;
    private static double FLATTENING = 0.003352329869259135; //椭球的扁率

    /**
     * The point is first converted by AMap from GPS coordinates, then AMap is asked whether it has
     * map data there. A failed conversion yields false.
     */
    public static boolean isGpsInChina(Context context, double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        LatLng target = convertWithAmap(context, latLng, CoordinateConverter.CoordType.GPS);
        return isAmapDataAvailable(target);
    }

    /**
     * Any exception from the AMap converter is printed and turns into a null result, which callers
     * must handle.
     */
    private static LatLng convertWithAmap(Context context, LatLng source, CoordinateConverter.CoordType type) {
        try {
            CoordinateConverter converter = new CoordinateConverter(context);
            converter.from(type);
            converter.coord(source);
            return converter.convert();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //GPS不在中国
    public static boolean isOutOfChina(double lat, double lng) {
        // This is a plain rectangle test, so points in neighbouring countries inside the box still
        // count as in China.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    public static boolean isAmapDataAvailable(LatLng target) {
        if (target == null) return false;
        return CoordinateConverter.isAMapDataAvailable(target.latitude, target.longitude);
    }

    /**
     * Gives the same result as wgsToGcj02: points outside the box come back unchanged.
     */
    public static double[] applyGcjOffset(double lat, double lng) {
        if (isOutOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        return gcjOffset(lat, lng);
    }

    /**
     * The polynomial offsets are taken around the origin (105, 35). They are converted to degrees
     * by dividing by the meridian radius a(1-e²)/(1-e² sin²φ)^1.5 and by the parallel radius
     * N·cosφ, each scaled by π/180. magic*sqrtMagic is the 1.5 power here. There is no
     * bounding-box check.
     */
    public static double[] gcjOffset(double wgsLat, double wgsLng) {
        double dLat = CoordTransform.transformLat(wgsLng - 105.0, wgsLat - 35.0);
        double dLng = CoordTransform.transformLng(wgsLng - 105.0, wgsLat - 35.0);
        double radLat = wgsLat / 180.0 * CoordTransform.PI;
        double magic = Math.sin(radLat);
        magic = 1 - CoordTransform.ECCENTRICITY_SQ * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((CoordTransform.SEMI_MAJOR_AXIS * (1 - CoordTransform.ECCENTRICITY_SQ)) / (magic * sqrtMagic) * CoordTransform.PI);
        dLng = (dLng * 180.0) / (CoordTransform.SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * CoordTransform.PI);
        double gcjLat = wgsLat + dLat;
        double gcjLng = wgsLng + dLng;
        return new double[]{gcjLat, gcjLng};
    }

    /**
     * Returns 2·input minus its GCJ-offset point, that is the input shifted by the negated offset.
     * If the offset adds 0.002° of latitude, the result is 0.002° lower. Outside the box it
     * returns the input.
     */
    public static double[] wgsToBd09Reflect(double lat, double lng) {
        double[] gcj = applyGcjOffset(lat, lng);
        double reflectLng = lng * 2 - gcj[1];
        double reflectLat = lat * 2 - gcj[0];
        return new double[]{reflectLat, reflectLng};
    }

    /**
     * x is longitude minus 105 and y is latitude minus 35, as passed by the callers.
     */
    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * CoordTransform.PI) + 20.0 * Math.sin(2.0 * x * CoordTransform.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * CoordTransform.PI) + 40.0 * Math.sin(y / 3.0 * CoordTransform.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * CoordTransform.PI) + 320 * Math.sin(y * CoordTransform.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * CoordTransform.PI) + 20.0 * Math.sin(2.0 * x * CoordTransform.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * CoordTransform.PI) + 40.0 * Math.sin(x / 3.0 * CoordTransform.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * CoordTransform.PI) + 300.0 * Math.sin(x / 30.0 * CoordTransform.PI)) * 2.0 / 3.0;
        return ret;
    }

    //从高德GCJ02 convert to 百度BD09
    public static double[] toBd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lng};
    }

    public static double[] wgsToGcj02(double wgsLat, double wgsLon) {
        if (isOutOfChina(wgsLat, wgsLon)) {
            return new double[]{wgsLat, wgsLon};
        }
        return gcjOffset(wgsLat, wgsLon);
    }

    public static double[] wgsToBd09(double wgsLat, double wgsLon) {
        double[] gcj02 = wgsToGcj02(wgsLat, wgsLon);
        return toBd09(gcj02[0], gcj02[1]);
    }

    /*GCJ-02坐标转换为WGS84坐标*/
    public static double[] gcjToWgsApprox(double gcjLat, double gcjLon) {
        double dLat = transformLat(gcjLon - 105.0, gcjLat - 35.0);
        double dLon = transformLng(gcjLon - 105.0, gcjLat - 35.0);
        double radLat = gcjLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - FLATTENING * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - FLATTENING)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{gcjLat - dLat, gcjLon - dLon};
    }

    /**
     * Haversine distance in metres on a 6371 km sphere. For example, one degree of latitude along
     * a meridian gives about 111195 m.
     */
    public static double calcDistance(double startLat, double startLng, double endLat, double endLng) {
        double R = 6371000;
        double phi1 = Math.toRadians(endLat - startLat);
        double lambda1 = Math.toRadians(endLng - startLng);

        double a = Math.sin(phi1 / 2) * Math.sin(phi1 / 2) +
                Math.cos(Math.toRadians(startLat)) * Math.cos(Math.toRadians(endLat)) *
                        Math.sin(lambda1 / 2) * Math.sin(lambda1 / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c;
        return d;
    }

    /**
     * Spherical law of cosines on Google Maps LatLng values, converted from km to metres. Math.min
     * keeps rounding above 1 for identical points from making acos return NaN.
     */
    public static double distanceBetween(com.google.android.gms.maps.model.LatLng a, com.google.android.gms.maps.model.LatLng b) {
        double a_lat = a.latitude * (Math.PI / 180);
        double b_lat = b.latitude * (Math.PI / 180);
        double a_lng = a.longitude * (Math.PI / 180);
        double b_lng = b.longitude * (Math.PI / 180);
        double earthRadiusKm = 6371;
        double d = earthRadiusKm * Math.acos(Math.min(1.0, Math.sin(a_lat) * Math.sin(b_lat) + Math.cos(a_lat) * Math.cos(b_lat) * Math.cos(b_lng - a_lng)));
        return d * 1000;
    }

    /**
     * Geocoder.getFromLocation runs a synchronous reverse lookup. A country code of "CN" or a
     * country name of "China" selects wgsToGcj02, which still applies the bounding box. No result,
     * another country or an IOException returns the input unchanged.
     */
    public static double[] wgsToGcjIfInChina(Context context, double wgsLat, double wgsLon) {
        Geocoder geocoder = new Geocoder(context);
        try {
            List<Address> addressList = geocoder.getFromLocation(wgsLat, wgsLon, 1);
            boolean isChinaCoord = false;
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                String countryCode = address.getCountryCode();
                String countryName = address.getCountryName();
                if (countryCode != null && countryCode.equals("CN")) {
                    isChinaCoord = true;
                }
                if (countryName != null && countryName.equals("China")) {
                    isChinaCoord = true;
                }
            }
            if (isChinaCoord)
                return wgsToGcj02(wgsLat, wgsLon);  //中国天朝，需要GCJ-02国测局
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new double[]{wgsLat, wgsLon};
    }

    /**
     * The same computation as gcjOffset, for AMap LatLng objects, with no bounding-box check.
     */
    public static LatLng wgsToGcjLatLng(LatLng latLng) {
        double transformLat = CoordTransform.transformLat(latLng.longitude - 105.0, latLng.latitude - 35.0);
        double transformLng = CoordTransform.transformLng(latLng.longitude - 105.0, latLng.latitude - 35.0);
        double radLat = latLng.latitude / 180.0 * CoordTransform.PI;
        double magic = Math.sin(radLat);
        magic = 1 - CoordTransform.ECCENTRICITY_SQ * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        transformLat = (transformLat * 180.0) / ((CoordTransform.SEMI_MAJOR_AXIS * (1 - CoordTransform.ECCENTRICITY_SQ)) / (magic * sqrtMagic) * CoordTransform.PI);
        transformLng = (transformLng * 180.0) / (CoordTransform.SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * CoordTransform.PI);
        double latitude = latLng.latitude + transformLat;
        double longitude = latLng.longitude + transformLng;
        return new LatLng(latitude, longitude);
    }
}
