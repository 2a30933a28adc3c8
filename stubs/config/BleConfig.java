// Stand-in for the TJD watch SDK's config.BleConfig (TJD watch SDK, not served): the SDK sets the connected
// watch's type here; no TJD watch is linked, so it stays empty
package config;

public class BleConfig {

    /** The connected watch's type, as the firmware server knows it. */
    public static String deviceType = "";
}
