// Stand-in for the vendor SDK initializer imported as thirdparty.SdkInitializer (not served): it records the
// application context and the app id it was started with
package thirdparty;

import android.content.Context;

public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private Context context;
    private int appId;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }
}
