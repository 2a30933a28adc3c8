/*
 * Turns coordinates into a place name and computes compass bearings. reverseGeocode asks the AMap
 * search service asynchronously and hands the city to AddressCallback from its search listener,
 * while reverseGeocodeSystem queries the platform Geocoder on the calling thread and answers
 * through the same callback before it returns. Both report failure by passing an empty string
 * rather than null. calculateBearing is pure arithmetic and shares no state with the geocoding
 * paths.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 地理工具类 - 包含逆地理编码和方位计算功能
 */
public abstract class GeoUtils {

    // 逆地理编码回调
    public interface AddressCallback {
        /**
         * Receives the resolved place name, or an empty string when a lookup fails.
         */
        void onAddressResolved(String address);
    }
    /**
     * 使用高德地图进行逆地理编码
     */
    public static void reverseGeocode(Context context, double latitude, double longitude, AddressCallback callback) throws AMapException {
        // A new GeocodeSearch and listener are built per call, so each request answers only its
        // own callback; if this method throws AMapException the callback is never invoked.
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Only rCode 1000 is handled as a result; with that code and a null result nothing
                // is passed to the callback, and any other code passes an empty string.
                if (rCode == 1000) {
                    if (result != null) {
                        final RegeocodeAddress address = result.getRegeocodeAddress();
                        String formattedAddress = address.getFormatAddress();
                        String province = address.getProvince();
                        String city = address.getCity();
                        String district = address.getDistrict();

                        String msg = "city: " + city;
                        if (callback != null) {
                            // Only the city goes to the callback; the other fields read above are
                            // not passed on.
                            callback.onAddressResolved(city);
                        }
                    }
                } else {
                    String msg = "失败，错误码: " + rCode;
                    if (callback != null) {
                        callback.onAddressResolved("");
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200F, "autonavi");
        // Returns at once; the listener above runs when the search completes.
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 使用系统Geocoder进行逆地理编码（备用方案）
     */
    public static void reverseGeocodeSystem(Context context, double latitude, double longitude, AddressCallback callback) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            // This call blocks while the lookup runs, and at most one address is requested.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);

                String streetName = address.getThoroughfare();
                String roadName = address.getFeatureName();
                String country = address.getCountryName();
                String province = address.getAdminArea();
                String city = address.getSubAdminArea();
                String district = address.getLocality();
                String subDistrict = address.getSubLocality();

                StringBuilder fullAddress = new StringBuilder();

                if (streetName != null) {
                    fullAddress.append(streetName).append(" ");
                }
                if (roadName != null) {
                    fullAddress.append(roadName).append(" ");
                }

                String addressLine = address.getAddressLine(0);
                String msg = "解析结果: " + fullAddress.toString();
                String msg1 = "或地址行: " + (addressLine != null ? addressLine : "Null");

                String cityInfo = (district != null ? district : (city != null ? city : (country != null ? country : "Null")));
                String msg2 = "城市: " + cityInfo;

                if (callback != null) {
                    // Falls back from getLocality to getSubAdminArea to getCountryName and then to
                    // an empty string, so the callback never receives null on this path.
                    String finalCityInfo = (district != null ? district : (city != null ? city : (country != null ? country : "")));
                    callback.onAddressResolved(finalCityInfo);
                }

            } else {
                if (callback != null) {
                    callback.onAddressResolved("");
                }
            }

        } catch (IOException e) {
            if (callback != null) {
                callback.onAddressResolved("");
            }
        } catch (IllegalArgumentException e) {
            // Geocoder throws IllegalArgumentException for a latitude outside -90..90 or a
            // longitude outside -180..180.
            if (callback != null) {
                callback.onAddressResolved("");
            }
        }
    }

    /**
     * 计算两点之间的方位角（相对于正北方向顺时针的角度）
     */
    public static double calculateBearing(double lat1, double lon1, double lat2, double lon2) {
        // 转换为弧度
        double lat1Rad = lat1 * Math.PI / 180.0;
        double lon1Rad = lon1 * Math.PI / 180.0;
        double lat2Rad = lat2 * Math.PI / 180.0;
        double lon2Rad = lon2 * Math.PI / 180.0;
        
        double deltaLonRad = lon2Rad - lon1Rad;
        
        double y = Math.sin(deltaLonRad);
        double x = Math.cos(lat1Rad) * Math.tan(lat2Rad) - Math.sin(lat1Rad) * Math.cos(deltaLonRad);
        
        // Initial great-circle bearing with both terms divided by cos(lat2). From (0,0) to (0,1):
        // y = sin(1°) > 0 and x = 0, so atan2 gives 90° (east); toward (0,-1) it gives -90°,
        // normalised below to 270°.
        double bearing = Math.atan2(y, x);
        
        // 将弧度转换为角度
        bearing = bearing * (180.0 / Math.PI);
        
        // 标准化到 0-360 度
        if (bearing < 0.0) {
            // atan2 yields -180..180 degrees, so adding 360 to negatives gives a range from 0
            // inclusive to 360 exclusive.
            bearing += 360.0;
        }
        
        return bearing;
    }
}
