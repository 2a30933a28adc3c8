package com.cylalia.lib_core.bean.notification;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the notification list: its label, icon, package name and whether its
 * notifications are forwarded to the watch.
 */
public class NotificationPackBean {
    private String appName;
    private Drawable icon;
    private String packageName;
    private boolean checked;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
