// Stand-in for the QQ SDK's login entry (com.tencent.tauth.Tencent, QQ open SDK, not served): no QQ sign-in service
// is reachable here, so a session is never valid and each login reports "not signed in" through the callback
package tencentlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class TencentLoginHelper {

    /** The request codes under which a QQ login result comes back to the calling activity. */
    public static final int REQUEST_LOGIN = 11101;

    public static final int REQUEST_APPBAR = 10102;

    private static boolean permissionGranted;

    private final String appId;

    private final Context context;

    private TencentLoginHelper(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static TencentLoginHelper createInstance(String appId, Context context) {
        return new TencentLoginHelper(appId, context);
    }

    /** Records whether the user agreed to the privacy policy; login refuses until then. */
    public static void setPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public boolean isSessionValid() {
        return false;
    }

    /** Reports through the callback at once: refused without consent, else not signed in. */
    public int login(Activity activity, String scope, QqLoginCallback callback) {
        if (!permissionGranted) {
            callback.onError(new QqLoginError(-1, "permission not granted"));
            return -1;
        }
        callback.onError(new QqLoginError(-2, "not signed in"));
        return -2;
    }

    /** Hands a login result to the callback; false when the request code is not a login's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, QqLoginCallback callback) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_APPBAR) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new QqLoginError(-2, "not signed in"));
        }
        return true;
    }
}
