/*
 * Base for notification handlers: subclasses decide in receiverNotification whether to take a
 * StatusBarNotification and handle JSON replies in reply. A handler keeps the target id and sync
 * flag set by toggleSyncStatus, plus a map of notifications for subclass use. Outgoing messages
 * are JSON objects with code and msg sent through GxMessage.send; failures are caught and printed,
 * so callers never see an exception.
 */
package com.tallaren.mas.service;

import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.tallaren.mas.api.GxMessage;
import com.tallaren.mas.callback.TallarenResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class NoticeReceiver {

    protected String receiver;

    protected Map<String, StatusBarNotification> sbnMap = new HashMap<>();

    protected Context context;

    /**
     * Starts false, so a new handler is skipped by CarModeReceiver until toggleSyncStatus enables
     * it.
     */
    protected boolean isNeedSync = false;

    public NoticeReceiver(Context context) {
        this.context = context;
    }

    public abstract boolean receiverNotification(StatusBarNotification sbn);

    public abstract void reply(JSONObject object);

    public static void sendError(NoticeCode code, String msg, String receiver) {
        try {
            JSONObject errorMsg = new JSONObject();
            errorMsg.put("code", code.getCode());
            errorMsg.put("msg", msg);
            // Both resolver callbacks return 0 and ignore the response, so delivery results are
            // not acted on.
            GxMessage.send(receiver, errorMsg.toString(), "", new TallarenResolver() {
                @Override
                public Integer onSuccess(JSONObject response) {
                    return 0;
                }

                @Override
                public Integer onFailed(JSONObject response) {
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getReceiver() {
        return this.receiver;
    }

    public void sendNotification(String receiver, String msg) {
        try {
            JSONObject errorMsg = new JSONObject();
            errorMsg.put("code", 200);
            errorMsg.put("msg", msg);
            GxMessage.send(receiver, errorMsg.toString(), "", new TallarenResolver() {
                @Override
                public Integer onSuccess(JSONObject response) {
                    return 0;
                }

                @Override
                public Integer onFailed(JSONObject response) {
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is stored even when sync is turned off, so getReceiver keeps returning the last
     * target.
     */
    public void toggleSyncStatus(boolean isChecked, String receiver) {
        isNeedSync = isChecked;
        this.receiver = receiver;
    }
}
