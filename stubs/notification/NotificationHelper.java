// Stand-in for the MediaTek wearable SDK's notification controller (MediaTek wearable SDK, not served): keeps what it is asked to send to the watch; no MediaTek link exists here
package notification;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private static int lastKey;

    /** What was handed over for the watch, oldest first. */
    public final List<Object> sent = new ArrayList<>();

    public static NotificationHelper getInstance(Context context) {
        return INSTANCE;
    }

    public static NotificationHelper getDefault() {
        return INSTANCE;
    }

    public static synchronized int newNotificationKey() {
        return ++lastKey;
    }

    public void sendSms(String text, String phoneNumber) {
        sent.add(new String[]{text, phoneNumber});
    }

    public void sendNotification(Object notification) {
        sent.add(notification);
    }
}
