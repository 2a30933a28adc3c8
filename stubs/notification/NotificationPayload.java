// Stand-in for the MediaTek wearable SDK's notification data (MediaTek wearable SDK, not served): what notification.NotificationHelper is asked to send to the watch
package notification;

import android.os.Bundle;

public class NotificationPayload {

    private String title;
    private String text;
    private String subText;
    private String tickerText;
    private String[] lines;
    private int key;
    private String packageName;
    private long postTime;
    private Bundle extras;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public String[] getLines() {
        return lines;
    }

    public void setLines(String[] lines) {
        this.lines = lines;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
