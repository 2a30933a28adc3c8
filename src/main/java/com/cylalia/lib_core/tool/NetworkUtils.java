/*
 * Reports connectivity, Wi-Fi and GPS state from Android system services; each method is a single
 * stateless query.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.cylalia.lib_core.MyApp;

public abstract class NetworkUtils {

    /**
     * 检查当前网络是否可用
     *
     * @return 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (man != null) {
                NetworkInfo info = man.getActiveNetworkInfo();
                // The active network must be both connected and in the CONNECTED state; having no
                // active network gives false.
                return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the connectivity service is missing or the query throws.
        return false;
    }

    public static boolean isGpsEnabled() {
        // Uses the application context from MyApp rather than a parameter; "gps" is the value of
        // LocationManager.GPS_PROVIDER.
        LocationManager locationManager = (LocationManager) MyApp.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled("gps");
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Type 1 is ConnectivityManager.TYPE_WIFI, so this checks Wi-Fi only, whichever
            // network is active.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
            return networkInfo != null && networkInfo.isConnected();
        } else {
            return false;
        }
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is switched on, not whether it is connected.
        return wifiManager.isWifiEnabled();
    }

}
