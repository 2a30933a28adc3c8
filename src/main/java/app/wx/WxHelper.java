package app.wx;

import XiawanService.XiawanService;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tallaren.mas.api.GxMessage;
import com.tallaren.mas.callback.TallarenResolver;
import com.google.gson.Gson;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.gx.WxReply;
import com.cylalia.lib_core.bean.wx.WXCmd;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public abstract class WxHelper {
    public static Handler handler = new Handler(Looper.getMainLooper());
    private static String tag = "WXUtils";
    private static Gson gson = new Gson();
    private static Lock lock = new ReentrantLock();
    private static String qrUrl;
    private static long lastQrTime;
    public static boolean running = false;


    public static void checkHeartbeat() {
        String cmd = "{\n" +
                "    \"cmd\": \"wxReply_checkHeartBead\"\n" +
                "}";
        String res = XiawanService.appApiService(cmd);
        new StringBuilder().append("wx心跳检测:").append(res);
    }

    /**
     * Parse errors are swallowed; empty fields leave the stored values unchanged.
     */
    private static void saveCmdData(String replyData) {
        try {
            WXCmd cmd = gson.fromJson(replyData, WXCmd.class);
            String authKey = cmd.getData62();
            WXCmd.DataDTO data = cmd.getData();
            if (null != data) {
                String qrAuthKey = data.getKey();
                if (!TextUtils.isEmpty(qrAuthKey)) {
                    SPUtils.put(MyApp.getInstance(), SPUtils.KEY_WX_AUTH_KEY, qrAuthKey);
                }
            }
            if (!TextUtils.isEmpty(authKey)) {
                SPUtils.put(MyApp.getInstance(), SPUtils.KEY_WX_DATA62, authKey);
                // A new data62 value clears the stored ticket; the ticket is stored again from a
                // later loginStatus reply.
                SPUtils.put(MyApp.getInstance(), SPUtils.KEY_WX_TICKET, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startListening() {
        GxMessage.subscribe("wxReply", new GxMessage.MessageResolver() {
            @Override
            public void receive(String message) {
                try {
                    if (message.contains("wxReply_loginQrCode")) {
                        // Serialises QR requests so qrUrl and lastQrTime are read and updated
                        // together.
                        lock.lock();
                        long curTime = System.currentTimeMillis();
                        //距离上次获取扫码链接过于迅速
                        if (curTime - lastQrTime < 2000 && !TextUtils.isEmpty(qrUrl)) {
                            saveCmdData(qrUrl);
                            sendReply(qrUrl);
                        } else {
                            String replyData = XiawanService.appApiService(message);
                            saveCmdData(replyData);
                            sendReply(replyData);
                            // Only a reply holding the QR-code link is cached; any other reply
                            // clears the cache, so the next request calls the service again.
                            if (replyData.contains("https://api.pwmqr.com/qrcode/create/?url=http://weixin.qq.com/x/")) {
                                qrUrl = replyData;
                            } else {
                                qrUrl = null;
                            }
                        }
                        // Updated on both branches, so requests arriving under 2 s apart keep
                        // replaying the cached reply for as long as the stream continues.
                        lastQrTime = curTime;
                        lock.unlock();
                    } else {
                        String replyData = XiawanService.appApiService(message);
                        try {
                            WXCmd cmd = gson.fromJson(replyData, WXCmd.class);
                            // Only loginStatus replies update the ticket, and an empty ticket
                            // keeps the old one.
                            if ("wxReply_loginStatus".equals(cmd.getCmd())) {
                                WXCmd.DataDTO data = cmd.getData();
                                if (null != data) {
                                    String ticket = data.getTicket();
                                    if (!TextUtils.isEmpty(ticket)) {
                                        SPUtils.put(MyApp.getInstance(), SPUtils.KEY_WX_TICKET, ticket);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendReply(replyData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Removes every pending post on this shared handler, not only an earlier poll loop.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String onEntry = XiawanService.getEvent("EVENT_ENTRY");
                String onExit = XiawanService.getEvent("EVENT_EXIT");
                String onSyncInfoEnd = XiawanService.getEvent("EVENT_MSG");
                String onSnsTimeLineEnd = XiawanService.getEvent("EVENT_SYNC");
                if (!TextUtils.isEmpty(onEntry)) {
                    try {
                        //  保存登录authKey
                        WxReply reply = gson.fromJson(onEntry, WxReply.class);
                        String qrAuthKey = reply.getData();
                        if (!TextUtils.isEmpty(qrAuthKey)) {
                            SPUtils.put(MyApp.getInstance(), SPUtils.KEY_WX_AUTH_KEY, qrAuthKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendReply(onEntry);
                }

                if (!TextUtils.isEmpty(onExit)) {
                    sendWithCallback(onExit, new TallarenResolver() {
                        @Override
                        public Integer onFailed(JSONObject jsonObject) {
                            return 0;
                        }

                        @Override
                        public Integer onSuccess(JSONObject jsonObject) {
                            // The stored auth key is cleared only when the exit event is
                            // delivered; on failure it is kept.
                            SPUtils.put(MyApp.getInstance(), SPUtils.KEY_WX_AUTH_KEY, "");
                            return 0;
                        }
                    });
                }

                if (!TextUtils.isEmpty(onSyncInfoEnd)) {
                    sendReply(onSyncInfoEnd);
                }
                if (!TextUtils.isEmpty(onSnsTimeLineEnd)) {
                    sendReply(onSnsTimeLineEnd);
                }
                // Polls again every second on the main looper; the loop stops only when the
                // handler's callbacks are removed.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private static void runService() {
        running = false;
        // 解压assets
        String path = AppUtils.copyAsset(MyApp.getInstance(), "assets.zip");
        // An unzip failure is only logged (by ZipUtils); setup continues with whatever is in the
        // cache directory.
        ZipUtils.unzip(path, MyApp.getInstance().getCacheDir().getPath());
        File fileRoot = new File(FileUtils.getDirPath(MyApp.getInstance(), Environment.DIRECTORY_DOWNLOADS, "wx"));
        if (!fileRoot.exists()) {
            fileRoot.mkdirs();
        }
        // Milliseconds divided by 1000 give seconds; one log file per day, named in yyyy-MM-dd
        // form.
        File logFile = new File(fileRoot, DateUtils.formatDate(System.currentTimeMillis() / 1000l, "yyyy-MM-dd") + ".log");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                // Failing to create the log file aborts runService before the service is set up.
                throw new RuntimeException(e);
            }
        }
        XiawanService.setupWithLogPath(MyApp.getInstance().getCacheDir().getPath(), MyApp.getInstance().getCacheDir().getPath(), false, logFile.getAbsolutePath());
        // running is set true only after setup, under the class lock; clearing it ends the loop
        // only after the current 5-minute sleep.
        synchronized (WxHelper.class) {
            running = true;
            while (running) {
                try {
                    Thread.sleep(5 * 60 * 1000L);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop by exception and leaves running true.
                    throw new RuntimeException(e);
                }
                checkHeartbeat();
            }
        }
    }

    public static void logOut(TallarenResolver resolver) {
        String authData = (String) SPUtils.get(MyApp.getInstance(), SPUtils.KEY_WX_AUTH_KEY, "");
        if (!TextUtils.isEmpty(authData)) {
            String cmd = "{\n" +
                    "    \"cmd\": \"wxReply_logOut\",\n" +
                    "    \"data\": {\n" +
                    "        \"authKey\": \"" + authData + "\"\n" +
                    "    }\n" +
                    "}\n";
            String res = XiawanService.appApiService(cmd);
            // The auth key is cleared before the send result is known, whatever the outcome.
            SPUtils.put(MyApp.getInstance(), SPUtils.KEY_WX_AUTH_KEY, "");
            GxMessage.send("com.dtno1.wxReply", res, "wxReply", resolver);
        } else {
            // With no stored auth key, no command is sent and the resolver fails at once with an
            // empty object.
            resolver.onFailed(new JSONObject());
        }
    }

    public static void start() {
        // runService blocks this executor thread for as long as running stays true.
        AppUtils.executor.execute(() -> {
            runService();
        });
    }

    private static void sendReply(String reply) {
        sendToWx(reply, new TallarenResolver() {
            @Override
            public Integer onFailed(JSONObject jsonObject) {
                LogUtils.d(tag, "wx数据返回失败：GoLog:" + jsonObject.toString());
                return 0;
            }

            @Override
            public Integer onSuccess(JSONObject jsonObject) {
                LogUtils.d(tag, "wx数据返回成功：GoLog:" + jsonObject.toString());
                return 0;
            }
        });

    }

    private static void sendWithCallback(String cmdData, TallarenResolver tallarenResolver) {
        sendToWx(cmdData, tallarenResolver);
    }

    private static void sendToWx(String cmdData, TallarenResolver tallarenResolver) {
        GxMessage.send("com.dtno1.wxReply", cmdData, "wxReply", tallarenResolver);
    }

}
