/*
 * A process-wide singleton that keeps the signed-in user's server profile, VIP state, device
 * adapter data and some session settings in memory, and gives fallback values when no user is set.
 * Most device-feature getters call getExtObj, which parses the adapter's "ext" JSON string again
 * on every call, and turn one sub-object of it into a bean, returning null, false or an empty list
 * when keys are absent. Other values are read from SPUtils preferences. clearAccountData and
 * clearDeviceData reset preference keys and then share clearPublicDeviceData, which resets
 * in-memory device state and deletes watch-face data on a background executor.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.amz.AmazonBanner;
import com.cylalia.lib_core.bean.appstore.AppMarket;
import com.cylalia.lib_core.bean.course.AutoPlay;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.bean.ext.AtkDial;
import com.cylalia.lib_core.bean.ext.CustomWatchFace;
import com.cylalia.lib_core.bean.ext.GpsSportImage;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.notify.NotifyData;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.http.bean.AdTotalConfig;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import res.StringRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserOperationManager {
    private static final String TAG = UserOperationManager.class.getSimpleName();
    private ServerUserInfo mServerUserInfo;
    private DeviceAdapterData mDeviceAdapterData;
    /**
     * Volatile so the double-checked locking in get() never hands out a reference to a
     * half-constructed instance.
     */
    private volatile static UserOperationManager sInstance;
    private NotifyData notifyData;
    private AdTotalConfig adTotalConfig;
    private AppConfigData appConfigData;
    private int gameType;
    private int gameID;

    private List<MusicList> musicLists = new ArrayList<>();
    private AutoPlay autoPlay;
    /**
     * Defaults to 5 until setMusicCount replaces it.
     */
    private int musicCount = 5;
    private int liveNum = 0;
    private int replayNum;
    private boolean supportStore = false;
    private String storeUrl;

    private boolean isUserEnterCamera = false;

    private VipTotal vipTotal;

    /**
     * The first null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static UserOperationManager get() {
        if (sInstance == null) {
            synchronized (UserOperationManager.class) {
                if (sInstance == null) {
                    sInstance = new UserOperationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Passing null clears the user just as resetUserInfo does; the log line is written only for a
     * non-null value.
     */
    public void setServerUserInfo(ServerUserInfo serverUserInfo) {
        mServerUserInfo = serverUserInfo;
        if (mServerUserInfo != null){
            LogUtils.info(TAG, "set token");
        }
    }

    public ServerUserInfo getServerUserInfo() {
        return mServerUserInfo;
    }

    /**
     * Needs ext.watch with enable, width, height, type, corners and dial, while dialPro is
     * optional. For example,
     * {"enable":true,"width":240,"height":280,"type":"square","corners":0,"dial":"a"} gives a
     * 240x280 WatchInfo with no dialPro.
     */
    public WatchInfo getWatchInfo() {
        JsonObject jsonObject = getExtObj();
        if (jsonObject == null)
            return null;
        // Gson's getAsJsonObject gives null for a missing key, which the next check turns into a
        // null result.
        jsonObject = jsonObject.getAsJsonObject("watch");
        if (jsonObject == null)
            return null;
        JsonElement element = jsonObject.get("enable");
        JsonElement element2 = jsonObject.get("width");
        JsonElement element3 = jsonObject.get("height");
        JsonElement element4 = jsonObject.get("type");
        JsonElement element5 = jsonObject.get("corners");
        JsonElement element6 = jsonObject.get("dial");
        JsonElement element7 = jsonObject.get("dialPro");
        if (element == null || element2 == null || element3 == null || element4 == null || element5 == null || element6 == null ){
            return null;
        }
        // These conversions sit outside any try block, so a value of the wrong JSON type throws to
        // the caller instead of returning null.
        boolean enable = element.getAsBoolean();
        int width = element2.getAsInt();
        int height = element3.getAsInt();
        String type = element4.getAsString();
        int corners = element5.getAsInt();
        String dial = element6.getAsString();

        // A disabled entry, a zero width or height, or an empty type or dial string is treated the
        // same as a missing watch config.
        if (!enable || width == 0 || height == 0 || "".equals(type) || "".equals(dial)){
            return null;
        }

        WatchInfo info = new WatchInfo(width, height, type, corners, dial);
        // Any bad dialPro entry abandons only the dialPro array; the WatchInfo built above is
        // still returned.
        try {
            if (element7 != null) {
                JsonArray array = element7.getAsJsonArray();
                // An empty dialPro array leaves dialPro unset instead of setting a zero-length
                // array.
                if (array.size() > 0) {
                    String[] pro = new String[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                        JsonElement proEle = array.get(i);
                        pro[i] = proEle.getAsString();
                    }
                    info.setDialPro(pro);
                }
            }
        } catch (Exception e) {

        }

        return info;
    }

    /**
     * All three keys must exist, but enable is not checked here, so a disabled config still
     * returns an object; isGpsSportImageEnable applies that check.
     */
    public GpsSportImage getGpsSportImage() {
        JsonObject jsonObject = getExtObj();
        if (jsonObject == null)
            return null;
        jsonObject = jsonObject.getAsJsonObject("gpsSportImage");
        if (jsonObject == null)
            return null;
        JsonElement element = jsonObject.get("enable");
        JsonElement element2 = jsonObject.get("width");
        JsonElement element3 = jsonObject.get("height");
        if (element == null || element2 == null || element3 == null){
            return null;
        }

        GpsSportImage gpsSportImage = new GpsSportImage();
        gpsSportImage.setEnable(element.getAsBoolean());
        gpsSportImage.setWidth(element2.getAsInt());
        gpsSportImage.setHeight(element3.getAsInt());
        return gpsSportImage;
    }

    /**
     * Returns null unless ext.atkDial has enable, startAddr and endAddr; the enable value is
     * copied, not tested.
     */
    public AtkDial getAtkDial() {
        JsonObject jsonObject = getExtObj();
        if (jsonObject == null)
            return null;
        jsonObject = jsonObject.getAsJsonObject("atkDial");
        if (jsonObject == null)
            return null;
        JsonElement element = jsonObject.get("enable");
        JsonElement element2 = jsonObject.get("startAddr");
        JsonElement element3 = jsonObject.get("endAddr");
        if (element == null || element2 == null || element3 == null){
            return null;
        }

        AtkDial atkDial = new AtkDial();
        atkDial.setEnable(element.getAsBoolean());
        atkDial.setStartAddr(element2.getAsInt());
        atkDial.setEndAddr(element3.getAsInt());
        return atkDial;
    }

    /**
     * A missing "hid" object or "enable" key causes a NullPointerException inside the try, so
     * missing or malformed config yields false.
     */
    public boolean isSupportHidBleConnect() {
        JsonObject jsonObject = getExtObj();
        if (jsonObject == null)
            return false;
        jsonObject = jsonObject.getAsJsonObject("hid");
        try {
            JsonElement element = jsonObject.get("enable");
            if (element.getAsBoolean()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Works like isSupportHidBleConnect but reads the "audio" object.
     */
    public boolean isSupportAudioBleConnect() {
        JsonObject jsonObject = getExtObj();
        if (jsonObject == null)
            return false;
        jsonObject = jsonObject.getAsJsonObject("audio");
        try {
            JsonElement element = jsonObject.get("enable");
            if (element.getAsBoolean()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void setDeviceAdapterData(DeviceAdapterData deviceAdapterData) {
        mDeviceAdapterData = deviceAdapterData;
    }

    /**
     * True only when the watch-face membership type is exactly 1; a null vipTotal or member gives
     * false.
     */
    public boolean isDialVip() {
        if (vipTotal == null)
            return false;
        if (vipTotal.getWatchFaceMember() != null && vipTotal.getWatchFaceMember().getMembershipType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isDialVip, applied to the game membership.
     */
    public boolean isGameVip() {
        if (vipTotal == null)
            return false;
        if (vipTotal.getGameMember() != null && vipTotal.getGameMember().getMembershipType() == 1) {
            return true;
        }
        return false;
    }

    public DeviceAdapterData getDeviceAdapterData() {
        return mDeviceAdapterData;
    }

    public void resetUserInfo() {
        mServerUserInfo = null;
    }

    public void resetDeviceAdapterData() {
        mDeviceAdapterData = null;
    }

    /**
     * Gives -1 with no user. The dial folder paths are built from this value, so they change when
     * the user changes.
     */
    public int getUid() {
        return mServerUserInfo != null ? mServerUserInfo.getUid() : -1;
    }

    /**
     * Falls back to the localized nickname resource both when no user is set and when the user's
     * name is null or empty.
     */
    public String getName() {
        if (mServerUserInfo != null) {
            if (TextUtils.isEmpty(mServerUserInfo.getName())) {
                return AppUtils.appContext.getString(StringRes.string_nick_name);
            }
            return mServerUserInfo.getName();
        }
        return AppUtils.appContext.getString(StringRes.string_nick_name);
    }

    public String getHeadImage() {
        return mServerUserInfo != null ? mServerUserInfo.getHeadImage() : "";
    }

    /**
     * The fallback here is 60000, which is 1000 times getWeight's fallback of 60.
     */
    public int getWeight2(){
        return mServerUserInfo != null ? mServerUserInfo.getWeight2() : 60000;
    }

    public float getWeight() {
        return mServerUserInfo != null ? mServerUserInfo.getWeight() : 60;
    }

    public int getHeight() {
        return mServerUserInfo != null ? mServerUserInfo.getHeight() : 170;
    }

    /**
     * Returns the fixed fallback date when there is no user or the stored birthday is null or
     * empty.
     */
    public String getBirth() {
        if (mServerUserInfo != null) {
            String birthday = mServerUserInfo.getBirthday();
            if (birthday != null && !birthday.isEmpty()) {
                return birthday;
            }
        }
        return "1993-10-10";
    }

    public int getGender() {
        return mServerUserInfo != null ? mServerUserInfo.getGender() : 0;
    }

    public String getToken() {
        return mServerUserInfo != null ? mServerUserInfo.getToken() : "";
    }

    public String getEmail() {
        return mServerUserInfo != null ? mServerUserInfo.getEmail() : "";
    }

    /**
     * Having no user counts as anonymous, as does a login type of 6.
     */
    public boolean isAnonymous() {
        if (mServerUserInfo == null) {
            return true;
        } else {
            return mServerUserInfo.getLoginType() == 6;
        }
    }

    public boolean isVip() {
        if (vipTotal == null)
            return false;
        if (vipTotal.getAppMember() != null && vipTotal.getAppMember().getMembershipType() == 1) {
            return true;
        }
        return false;
    }

    public void setNotifyData(NotifyData notifyData) {
        this.notifyData = notifyData;
    }

    public NotifyData getNotifyData() {
        return notifyData;
    }

    /**
     * Returns "" until a MAC is stored; both clear methods reset it to "".
     */
    public String getMac() {
        return (String) SPUtils.get(AppUtils.appContext, "mac", "");
    }

    public void setAdTotalConfig(AdTotalConfig adTotalConfig) {
        this.adTotalConfig = adTotalConfig;
    }

    public AdTotalConfig getAdTotalConfig() {
        return adTotalConfig;
    }

    /**
     * Dereferences the argument, so null throws. A non-empty adConfig is parsed with Gson and
     * replaces adTotalConfig, while an empty one leaves the previous adTotalConfig in place.
     */
    public void setAppConfigData(AppConfigData appConfigData) {
        this.appConfigData = appConfigData;
        String adConfig = appConfigData.getAdConfig();
        if (!TextUtils.isEmpty(adConfig)) {
            setAdTotalConfig(new Gson().fromJson(adConfig, AdTotalConfig.class));
        }
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameID(int gameID) {
        this.gameID = gameID;
    }


    public int getGameID() {
        return gameID;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * here; null replaces the default empty list.
     */
    public void setMusicLists(List<MusicList> list) {
        this.musicLists = list;
    }

    public List<MusicList> getMusicLists() {
        return musicLists;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public AppConfigData getAppConfigData() {
        return appConfigData;
    }

    public void setAutoPlay(AutoPlay autoPlay) {
        this.autoPlay = autoPlay;
    }

    public AutoPlay getAutoPlay() {
        return autoPlay;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public int getLiveNum() {
        return liveNum;
    }

    /**
     * Resets the account's preference keys in one editor batch, then runs the shared device
     * cleanup, signs out of Google for login type 7, and releases track routes. It does not clear
     * mServerUserInfo itself and reads it for the Google check, so it must run before
     * resetUserInfo.
     */
    public void clearAccountData() {
        Context mContext = AppUtils.app;
        SPUtils.edit(mContext)
                .putBoolean("bind_device", false)
                .putString(SPUtils.KEY_ACCOUNT_DATA, "")
                .putString("deviceName", "")
                .putString("mac", "")
                .putInt("battery", 0)
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .putString("bind_device_server_sessionkey", "")
                .putString("ra_firmware_cu", "")
                .putString("ra_dial", "")
                .putString("step_updateTimes", "")
                .putLong("step_updateTimes2", 0)
                .putString("sleep_updateTimes", "")
                .putLong("sleep_updateTimes2", 0)
                .putString("temperature_updateTimes", "")
                .putLong("temperature_updateTimes2", 0)
                .putString("heart_updateTimes", "")
                .putLong("heart_updateTimes2", 0)
                .putString("blood_updateTimes", "")
                .putLong("blood_updateTimes2", 0)
                .putString("oxygen_updateTimes", "")
                .putLong("oxygen_updateTimes2", 0)
                .putString("sport_updateTimes", "")
                .putLong("sport_updateTimes2", 0)
                .putString("menstrual_recent_day", "")
                .putInt("menstrual_period_duration", 0)
                .putInt("menstrual_interval_duration", 0)
                .putString("strava_oauth", "")
                .putInt("replay_num", 0)
                .apply();
        // Also resets mDeviceAdapterData, so every ext-based getter returns its "not configured"
        // value afterwards.
        clearPublicDeviceData(mContext);
        ServerUserInfo userInfo = get().getServerUserInfo();
        if (userInfo != null && userInfo.getLoginType() == 7) {
            // The sign-out runs asynchronously; this method returns without waiting for the
            // listener.
            GoogleSignIn.getClient(mContext, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().build())
                    .signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            LogUtils.log("google sign out success");
                        }
                    });
        }
        TrackManager.getInstance().releaseRoutes();
    }

    /**
     * Resets only the device-binding keys. Account data, weather, sync timestamps and third-party
     * tokens stay in place.
     */
    public void clearDeviceData() {
        Context mContext = AppUtils.app;
        SPUtils.edit(mContext)
                .putBoolean("bind_device", false)
                .putString("deviceName", "")
                .putString("mac", "")
                .putInt("battery", 0)
                .putString("bind_device_server_sessionkey", "")
                .putString("ra_firmware_cu", "")
                .putString("ra_dial", "")
                .apply();
        clearPublicDeviceData(mContext);
    }

    /**
     * The steps up to the executor call run synchronously on the caller's thread; the database and
     * file deletions run later on AppUtils.executor.
     */
    private void clearPublicDeviceData(Context mContext) {
        get().resetDeviceAdapterData();
        HealthSyncManager.getInstance().clearWeekSync();
        SPUtils.clear(mContext, "FIRMWARE_INFO");
        SPUtils.put(mContext, "dfu_mode", false);
        SPUtils.put(mContext, "dfu_mode_dial", false);
        SPUtils.put(mContext, "ALEXA_TOKEN", "");
        SPUtils.put(mContext, "ALEXA_LOGIN", false);
        SPUtils.put(mContext, "dfu_mode", false);
        SPUtils.put(mContext, "dfu_mode_dial", false);
        SPUtils.remove(mContext, SPUtils.KEY_DEVICE_CONFIG);
        SPUtils.remove(mContext, SPUtils.KEY_DEVICE_STATE);
        SPUtils.put(mContext, "gps_sport_id", 0L);
        SPUtils.put(mContext, "weather_timestamp", 0l);
        SPUtils.put(mContext, "device_appRemoveAd", false);
        SPUtils.put(mContext, SPUtils.KEY_DEVICE_EXTRA, "");
        FileTransferManager.instance().setAutoConfirm(false);
        // The English-language flag is reset, and the notification app list rebuilt, only when the
        // flag was true.
        Boolean isDeviceUseEnglish = (Boolean) SPUtils.get(mContext, SPUtils.KEY_DEVICE_USE_ENGLISH, false);
        if (isDeviceUseEnglish) {
            SPUtils.put(mContext, SPUtils.KEY_DEVICE_USE_ENGLISH, false);
            NotificationAppListManager.getInstance().resetAppList();
        }
        // The dial paths are resolved when this task runs, not when it is queued, so they use
        // whatever uid getUid returns at that moment.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance(mContext).watchFaceDao().deleteAll();
                FileUtils.deleteDirectory(getDialDir(UserOperationManager.this, mContext));
                FileUtils.deleteDirectory(getDialAlbumDir(UserOperationManager.this, mContext));
                FileUtils.deleteFile(FileUtils.getCachePath(mContext));
                SPUtils.clear(mContext, "dail");
            }
        });
    }

    /**
     * Static bridges that let the anonymous Runnable reach the private path methods through an
     * explicit instance.
     */
    static File getDialAlbumDir(UserOperationManager userOperationManager, Context mContext) {
        return userOperationManager.getDialAlbumDirFile(mContext);
    }

    static File getDialDir(UserOperationManager userOperationManager, Context mContext) {
        return userOperationManager.getDialDirFile(mContext);
    }


    @NonNull
    private File getDialDirFile(Context mContext) {
        // The path is the app's Pictures directory, then a subfolder named after the uid, then
        // "dail". createDir is called before the File is returned, including when the caller is
        // about to delete it.
        File file = new File(FileUtils.getAppDir(mContext, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(file);
        return file;
    }

    @NonNull
    private File getDialAlbumDirFile(Context mContext) {
        // Same layout as getDialDirFile, with a "dailAlbum" leaf folder.
        File file = new File(FileUtils.getAppDir(mContext, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dailAlbum");
        FileUtils.createDir(file);
        return file;
    }

    public void setUserEnterCamera(boolean userEnterCamera) {
        isUserEnterCamera = userEnterCamera;
    }


    public boolean isUserEnterCamera() {
        return isUserEnterCamera;
    }


    /**
     * Nothing is cached: each call reparses ext. It returns null for missing adapter data or a
     * null or empty ext. A parse error or a non-object top level is not caught here and reaches
     * the caller.
     */
    private JsonObject getExtObj() {
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        if (data == null)
            return null;
        String ext = data.getExt();
        if (ext == null || "".equals(ext)) {
            return null;
        }
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonObject object = parser.parse(ext).getAsJsonObject();
        return object;
    }

    public boolean isSupportStore() {
        return supportStore;
    }

    public void setSupportStore(boolean supportStore) {
        this.supportStore = supportStore;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String url) {
        this.storeUrl = url;
    }

    /**
     * Returns null unless qrCode.list is non-empty and width, height and maxPacketSize are all
     * present. type defaults to "square". The address range is set only when both startAddr and
     * endAddr exist. For example, {"list":[1],"width":100,"height":100,"maxPacketSize":200} gives
     * a square setting with no address range.
     */
    public QRCodeSetting getQRCodeSetting() {
        JsonObject extObj = getExtObj();
        if (extObj == null)
            return null;
        JsonObject qrCode = extObj.getAsJsonObject("qrCode");
        if (qrCode == null)
            return null;
        QRCodeSetting qrCodeSetting = new QRCodeSetting();
        JsonArray list = qrCode.getAsJsonArray("list");
        if (list != null && list.size() > 0) {
            List<Integer> setting = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                int val = list.get(i).getAsInt();
                setting.add(val);
            }
            qrCodeSetting.setList(setting);
        } else {
            return null;
        }
        JsonElement type = qrCode.get("type");
        JsonElement width = qrCode.get("width");
        JsonElement height = qrCode.get("height");
        JsonElement packetSize = qrCode.get("maxPacketSize");
        if (width == null || height == null || packetSize == null) {
            return null;
        }
        qrCodeSetting.setType(type == null ? "square" : type.getAsString());
        qrCodeSetting.setWidth(width.getAsInt());
        qrCodeSetting.setHeight(height.getAsInt());
        qrCodeSetting.setMaxPacketSize(packetSize.getAsInt());

        JsonElement startAddr = qrCode.get("startAddr");
        JsonElement endAddr = qrCode.get("endAddr");
        if (startAddr != null && endAddr != null) {
            qrCodeSetting.setStartAddr(startAddr.getAsInt());
            qrCodeSetting.setEndAddr(endAddr.getAsInt());
        }
        return qrCodeSetting;
    }

    /**
     * Unlike most getters here, this returns an empty list rather than null. Entries missing
     * pointer or image are skipped.
     */
    public List<CustomWatchFace> getCustomWatchFace() {
        List<CustomWatchFace> list = new ArrayList<>();
        JsonObject extObj = getExtObj();
        if (extObj == null)
            return list;
        JsonArray watchFaceList = extObj.getAsJsonArray("customWatchFace");
        if (watchFaceList == null || watchFaceList.size() == 0) {
            return list;
        }
        for (int i = 0; i < watchFaceList.size(); i++) {
            JsonObject face = watchFaceList.get(i).getAsJsonObject();
            JsonElement pointer = face.get("pointer");
            JsonElement image = face.get("image");
            if (pointer == null || image == null) {
                continue;
            }
            list.add(new CustomWatchFace(pointer.getAsInt(), image.getAsString()));
        }
        return list;
    }

    /**
     * Reads the stored banner JSON. With no bound MAC it returns an empty list. Otherwise it
     * removes comment banners when the language is "zh" or this MAC's click count has reached 10.
     * For example, clickNum 10 with language "en" still removes every banner whose isComment is
     * true.
     */
    public List<AmazonBanner> getAmazonBanners() {
        String country = NumberUtils.getLanguage();
        String banners = (String) SPUtils.get(AppUtils.appContext, "amz_banners", "[]");
        if (banners == null || "".equals(banners)) {
            return new ArrayList<>();
        }
        // Gson gives null for stored text "null", and that null is returned unchanged by the next
        // check.
        List<AmazonBanner> list = new Gson().fromJson(banners, new TypeToken<List<AmazonBanner>>() {
        }.getType());
        if (list == null || list.size() == 0) {
            return list;
        }
        String mac = getMac();
        if (mac == null || "".equals(mac)) {
            return new ArrayList<>();
        }
        // The click counter is kept per device, because its key is "amz_banner_click" followed by
        // the MAC.
        int clickNum = SPUtils.getInt(AppUtils.appContext, "amz_banner_click" + mac, 0);
        Iterator<AmazonBanner> iterator = list.iterator();
        while (iterator.hasNext()) {
            AmazonBanner banner = iterator.next();
            if (banner.isComment() && ("zh".equals(country) || clickNum >= 10)) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Returns null when ext or appMarket is absent or empty, but returns an empty list if every
     * entry lacks one of id, number or file.
     */
    public List<AppMarket> getAppMarket() {
        JsonObject jsonObject = getExtObj();
        if (jsonObject == null)
            return null;
        JsonArray array = jsonObject.getAsJsonArray("appMarket");
        if (array == null || array.size() == 0) {
            return null;
        }
        List<AppMarket> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject object = array.get(i).getAsJsonObject();
            JsonElement idObj = object.get("id");
            JsonElement numberObj = object.get("number");
            JsonElement urlObj = object.get("file");
            if (idObj == null || numberObj == null || urlObj == null)
                continue;
            list.add(new AppMarket(idObj.getAsInt(), numberObj.getAsInt(), urlObj.getAsString()));
        }
        return list;
    }

    /**
     * Copies the appStore array into an int[]; an absent or empty array gives null. A non-numeric
     * entry throws.
     */
    public int[] getAppStore() {
        JsonObject jsonObject = getExtObj();
        if (jsonObject == null)
            return null;
        JsonArray array = jsonObject.getAsJsonArray("appStore");
        if (array == null || array.size() == 0) {
            return null;
        }
        int[] list = new int[array.size()];
        for (int i = 0; i < array.size(); i++) {
            JsonElement element = array.get(i);
            list[i] = element.getAsInt();
        }
        return list;
    }

    /**
     * Unboxes null-safely, so a missing or null preference reads as false.
     */
    public boolean getAmazonBindEmailClicked() {
        Boolean amzBindEmailClicked = (Boolean) SPUtils.get(AppUtils.appContext, "amz_email_clicked", false);
        boolean isClicked = amzBindEmailClicked != null && amzBindEmailClicked;
        return isClicked;
    }

    public boolean getAmazonBindEmail() {
        Boolean amazonBindEmail = (Boolean) SPUtils.get(AppUtils.appContext, "amz_bind_email", false);
        boolean isBind = amazonBindEmail != null && amazonBindEmail;
        return isBind;
    }

    /**
     * Ignores all of its arguments and returns true.
     */
    public boolean needRequest(Context mContext, String mac, int key) {
        return true;
    }

    /**
     * Gives -1 when the stored id is empty or cannot be parsed as a long. Together with
     * getAmazonMerchantId, this feeds isAmazon's greater-than-zero test.
     */
    public long getAmazonShopId() {
        String shopId = (String) SPUtils.get(AppUtils.appContext, "amz_shop_id", "");
        if (shopId == null || "".equals(shopId)) {
            return -1;
        }
        try {
            return Long.parseLong(shopId);
        } catch (Exception e) {
            LogUtils.error(TAG, "get AmazonShopId error");
            return -1;
        }
    }

    public long getAmazonMerchantId() {
        String merchantId = (String) SPUtils.get(AppUtils.appContext, "amz_merchant_id", "");
        if (merchantId == null || "".equals(merchantId)) {
            return -1;
        }
        try {
            return Long.parseLong(merchantId);
        } catch (Exception e) {
            LogUtils.error(TAG, "get getAmazonMerchantId error");
            return -1;
        }
    }

    /**
     * 是否满足亚马逊入口,shopId和merchantId要大于0
     */
    public boolean isAmazon() {
        long shopId = getAmazonShopId();
        long merchantId = getAmazonMerchantId();
        return shopId > 0 && merchantId > 0;
    }

    /**
     * False when no adapter data is set; otherwise returns the adapter's ride-code flag.
     */
    public boolean isRideCode() {
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        return data != null && data.getRideCode();
    }

    public boolean isGpsSportImageEnable() {
        GpsSportImage gpsSportImage = getGpsSportImage();
        return gpsSportImage != null && gpsSportImage.isEnable();
    }

    /**
     * Returns null unless adapter data exists, weather forecast is enabled on it, and a
     * weather_info JSON string is stored.
     */
    public HeWeatherBean getHeWeather(Context mContext) {
        DeviceAdapterData data = getDeviceAdapterData();
        if (data == null)
            return null;
        boolean isWeatherForecast = data.getWeatherForecast();
        if (!isWeatherForecast)
            return null;
        String weatherData = (String) SPUtils.get(mContext, "weather_info", "");
        if (TextUtils.isEmpty(weatherData)) {
            return null;
        }
        return new Gson().fromJson(weatherData, HeWeatherBean.class);
    }

    public int getReplayNum() {
        return replayNum;
    }

    public void setReplayNum(int replayNum) {
        this.replayNum = replayNum;
    }

    public void setVipTotal(VipTotal vipTotal) {
        this.vipTotal = vipTotal;
    }

    public VipTotal getVipTotal() {
        return vipTotal;
    }

    /**
     * Returns the raw membership type, or 0 when there is no VIP data or no game member. isGameVip
     * treats only type 1 as VIP.
     */
    public int getGameVipType() {
        if (vipTotal == null) {
            return 0;
        }
        if (vipTotal.getGameMember() != null) {
            return vipTotal.getGameMember().getMembershipType();
        }
        return 0;
    }
}
