// Stand-in for the watch SDK's obfuscated device config, o3.d_2 (a vendor watch SDK, not served)
package o3;

import p3.g_2;
import p3.l_2;

public class d_2 {

    /** The watch's feature flags; i() tells whether it keeps contacts. */
    public static class Features {

        private boolean contacts;

        public boolean i() {
            return contacts;
        }
    }

    private final Features features = new Features();
    private final g_2 notificationSettings = new g_2();
    private final l_2 healthSettings = new l_2();

    public Features i() {
        return features;
    }

    public g_2 f() {
        return notificationSettings;
    }

    public l_2 h() {
        return healthSettings;
    }
}
