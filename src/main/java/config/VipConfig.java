package config;

/** Debug switch for the membership screens: when on, they may be tried without a membership. */
public class VipConfig {

    private static boolean debugVIP;

    public static void setDebugVIP(boolean debug) {
        debugVIP = debug;
    }

    public static boolean isDebugVIP() {
        return debugVIP;
    }
}
