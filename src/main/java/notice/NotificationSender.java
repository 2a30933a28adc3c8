package notice;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;

import notification.NotificationHelper;
import notification.NotificationPayload;

/**
 * Forwards a phone notification to watch types 2 and 6, which take whole notifications through
 * the MediaTek notification controller (NotificationHelper) rather than the byte encoding.
 */
public class NotificationSender {

    private final Context context;

    public NotificationSender(Context context) {
        this.context = context;
    }

    /**
     * The payload of a posted notification: title, text, sub text (subText when the notification
     * has none), ticker, text lines and extras, a new key from the controller, and the post time
     * in seconds, as CallAndSmsReceive fills it for calls.
     */
    public NotificationPayload buildPayload(Notification notification, String packageName, String subText, NotificationHelper helper) {
        Bundle extras = notification.extras;
        NotificationPayload payload = new NotificationPayload();
        payload.setTitle(toText(extras.getCharSequence(Notification.EXTRA_TITLE), ""));
        payload.setText(toText(extras.getCharSequence(Notification.EXTRA_TEXT), ""));
        payload.setSubText(toText(extras.getCharSequence(Notification.EXTRA_SUB_TEXT), subText));
        payload.setTickerText(toText(notification.tickerText, ""));
        CharSequence[] textLines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        String[] lines = new String[textLines == null ? 0 : textLines.length];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = toText(textLines[i], "");
        }
        payload.setLines(lines);
        payload.setExtras(extras);
        payload.setKey(helper.newNotificationKey());
        payload.setPackageName(packageName);
        payload.setPostTime(notification.when / 1000);
        return payload;
    }

    /**
     * Hands the payload to the controller, keeping only its last maxLines text lines (the newest
     * messages of a conversation).
     */
    public void send(NotificationPayload payload, int maxLines) {
        String[] lines = payload.getLines();
        if (lines != null && lines.length > maxLines) {
            payload.setLines(Arrays.copyOfRange(lines, lines.length - maxLines, lines.length));
        }
        NotificationHelper.getInstance(context).sendNotification(payload);
    }

    private static String toText(CharSequence text, String fallback) {
        return text == null ? fallback : text.toString();
    }
}
