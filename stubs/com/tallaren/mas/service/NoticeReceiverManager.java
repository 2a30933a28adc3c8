// Stand-in for the messaging SDK's com.tallaren.mas.service.NoticeReceiverManager (not served): no receivers registered
package com.tallaren.mas.service;

import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.Map;

public class NoticeReceiverManager {

    private static final NoticeReceiverManager INSTANCE = new NoticeReceiverManager();

    private final Map<String, NoticeReceiver> receiverMap = new HashMap<>();

    public static NoticeReceiverManager instance() {
        return INSTANCE;
    }

    public Map<String, NoticeReceiver> getReceiverMap() {
        return receiverMap;
    }

    public boolean receiveNotice(StatusBarNotification sbn) {
        for (NoticeReceiver receiver : receiverMap.values()) {
            if (receiver.receiverNotification(sbn)) {
                return true;
            }
        }
        return false;
    }
}
