package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.cylalia.lib_core.http.bean.AppConfig;

/**
 * The features one watch model supports, as the server sends them for a device plan and model
 * number. The switches decide which settings and screens the app offers for the bound watch.
 */
@Entity(tableName = "DeviceAdapter")
public class DeviceAdapterData {

    /**
     * Null until Room assigns it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * The device plan (watch family) this row applies to.
     */
    @ColumnInfo(name = "devicePlan")
    private int devicePlan;
    /**
     * The model number within the plan.
     */
    @ColumnInfo(name = "number")
    private int number;
    /**
     * Server update time in milliseconds, held as text; the newest row of a plan wins.
     */
    @ColumnInfo(name = "updateTime")
    private String updateTime;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "ext")
    private String ext;
    /**
     * The picture of the watch model.
     */
    @ColumnInfo(name = "icon")
    private String icon;
    @ColumnInfo(name = "alarm")
    private boolean alarm;
    @ColumnInfo(name = "sedentaryReminder")
    private boolean sedentaryReminder;
    @ColumnInfo(name = "music")
    private boolean music;
    @ColumnInfo(name = "wristScreen")
    private boolean wristScreen;
    @ColumnInfo(name = "heartCheck")
    private boolean heartCheck;
    @ColumnInfo(name = "notDisturbMode")
    private boolean notDisturbMode;
    @ColumnInfo(name = "drinkingWaterReminder")
    private boolean drinkingWaterReminder;
    @ColumnInfo(name = "bluetoothCall")
    private boolean bluetoothCall;
    @ColumnInfo(name = "cameraSwitch")
    private boolean cameraSwitch;
    @ColumnInfo(name = "findBracelet")
    private boolean findBracelet;
    @ColumnInfo(name = "messagerNotification")
    private boolean messagerNotification;
    @ColumnInfo(name = "nfc")
    private boolean nfc;
    @ColumnInfo(name = "photo")
    private boolean photo;
    @ColumnInfo(name = "reminderMode")
    private boolean reminderMode;
    @ColumnInfo(name = "wifi")
    private boolean wifi;
    @ColumnInfo(name = "weatherForecast")
    private boolean weatherForecast;
    @ColumnInfo(name = "dialClassify")
    private boolean dialClassify;
    @ColumnInfo(name = "menstrualAssistant")
    private boolean menstrualAssistant;
    @ColumnInfo(name = "rideCode")
    private boolean rideCode;
    @ColumnInfo(name = "bloodoxygen")
    private boolean bloodoxygen;
    @ColumnInfo(name = "bloodpressure")
    private boolean bloodpressure;
    @ColumnInfo(name = "ecg")
    private boolean ecg;
    @ColumnInfo(name = "temperature")
    private boolean temperature;
    @ColumnInfo(name = "xFwUpdate")
    private boolean xFwUpdate;
    @ColumnInfo(name = "heartStart")
    private boolean heartStart;
    @ColumnInfo(name = "bloodOxygenStart")
    private boolean bloodOxygenStart;
    @ColumnInfo(name = "bloodPressureStart")
    private boolean bloodPressureStart;
    @ColumnInfo(name = "heart")
    private boolean heart;
    @ColumnInfo(name = "alarm2")
    private boolean alarm2;
    @ColumnInfo(name = "application")
    private boolean application;
    @ColumnInfo(name = "wechatSport")
    private boolean wechatSport;
    @ColumnInfo(name = "maxContact")
    private int maxContact;
    @ColumnInfo(name = "newDialCenter")
    private Integer newDialCenter;
    @ColumnInfo(name = "newFwUpdate")
    private Integer newFwUpdate;
    @ColumnInfo(name = "workMode")
    private int workMode;
    @ColumnInfo(name = "alexa", defaultValue = "false")
    private boolean alexa;
    @ColumnInfo(name = "watchMusic", defaultValue = "0")
    private int watchMusic;
    @ColumnInfo(name = "notifyMultiPacket", defaultValue = "false")
    private boolean notifyMultiPacket;
    @ColumnInfo(name = "electricity", defaultValue = "false")
    private boolean electricity;
    @ColumnInfo(name = "game", defaultValue = "false")
    private boolean game;
    @ColumnInfo(name = "bloodglucose", defaultValue = "false")
    private boolean bloodglucose;
    @ColumnInfo(name = "membership", defaultValue = "false")
    private boolean membership;
    @ColumnInfo(name = "gestureControl", defaultValue = "false")
    private boolean gestureControl;
    @ColumnInfo(name = "appWatchFaceNonFree", defaultValue = "false")
    private boolean appWatchFaceNonFree;
    @ColumnInfo(name = "appMember", defaultValue = "false")
    private boolean appMember;
    @ColumnInfo(name = "appFound", defaultValue = "false")
    private boolean appFound;
    @ColumnInfo(name = "fullBatteryLevel", defaultValue = "false")
    private boolean fullBatteryLevel;
    @ColumnInfo(name = "twsConnect", defaultValue = "false")
    private boolean twsConnect;
    @ColumnInfo(name = "btAudio", defaultValue = "false")
    private boolean btAudio;
    @ColumnInfo(name = "appHaveFun", defaultValue = "false")
    private boolean appHaveFun;
    @ColumnInfo(name = "sn", defaultValue = "false")
    private boolean sn;
    @ColumnInfo(name = "store", defaultValue = "")
    private String store;
    @ColumnInfo(name = "appWatchFaceMember", defaultValue = "false")
    private boolean appWatchFaceMember;
    @ColumnInfo(name = "appWatchGameMember", defaultValue = "false")
    private boolean appWatchGameMember;
    @ColumnInfo(name = "transferImg", defaultValue = "false")
    private boolean transferImg;
    @ColumnInfo(name = "convertVideo", defaultValue = "false")
    private boolean convertVideo;
    @ColumnInfo(name = "networkSharing", defaultValue = "false")
    private boolean networkSharing;
    @ColumnInfo(name = "hasWeatherHour", defaultValue = "false")
    private boolean hasWeatherHour;
    @ColumnInfo(name = "contact", defaultValue = "false")
    private boolean contact;
    @ColumnInfo(name = "wallet", defaultValue = "false")
    private boolean wallet;
    @ColumnInfo(name = "appRemoveAd", defaultValue = "false")
    private boolean appRemoveAd;
    @ColumnInfo(name = "contactSwitch", defaultValue = "0")
    private int contactSwitch;
    @ColumnInfo(name = "appRecreational", defaultValue = "false")
    private boolean appRecreational;
    @ColumnInfo(name = "maps", defaultValue = "false")
    private boolean maps;
    @ColumnInfo(name = "timelyPhoto", defaultValue = "false")
    private boolean timelyPhoto;
    @ColumnInfo(name = "sketch", defaultValue = "false")
    private boolean sketch;
    @ColumnInfo(name = "messageReply", defaultValue = "false")
    private boolean messageReply;
    @ColumnInfo(name = "sportTracks", defaultValue = "false")
    private boolean sportTracks;
    @ColumnInfo(name = "facebook", defaultValue = "false")
    private boolean facebook;
    @ColumnInfo(name = "wxVerify", defaultValue = "false")
    private boolean wxVerify;
    @ColumnInfo(name = "cloudTrailRoute", defaultValue = "false")
    private boolean cloudTrailRoute;
    @ColumnInfo(name = "uninstallWx", defaultValue = "false")
    private boolean uninstallWx;
    @ColumnInfo(name = "customMaps", defaultValue = "false")
    private boolean customMaps;
    @ColumnInfo(name = "musicTransfer", defaultValue = "false")
    private boolean musicTransfer;
    @ColumnInfo(name = "realTimeSync", defaultValue = "false")
    private boolean realTimeSync;

    /**
     * The app-side switches the server sends with the adapter; saveDeviceAdapter copies them into
     * the columns above. Not stored itself.
     */
    @Ignore
    private AppConfig app;

    public DeviceAdapterData() {
    }

    /**
     * Puts this object in the state of a watch whose adapter the server has not sent: no text
     * left null, the two version numbers at 0 and an update time of "0", so any row from the
     * server sorts before it. The feature switches keep their Java default, off.
     */
    public void initDeviceAdapterData() {
        updateTime = "0";
        name = "";
        ext = "";
        store = "";
        newDialCenter = 0;
        newFwUpdate = 0;
    }

    public AppConfig getApp() {
        return app;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean getAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean getSedentaryReminder() {
        return sedentaryReminder;
    }

    public void setSedentaryReminder(boolean sedentaryReminder) {
        this.sedentaryReminder = sedentaryReminder;
    }

    public boolean getMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public boolean getWristScreen() {
        return wristScreen;
    }

    public void setWristScreen(boolean wristScreen) {
        this.wristScreen = wristScreen;
    }

    public boolean getHeartCheck() {
        return heartCheck;
    }

    public void setHeartCheck(boolean heartCheck) {
        this.heartCheck = heartCheck;
    }

    public boolean getNotDisturbMode() {
        return notDisturbMode;
    }

    public void setNotDisturbMode(boolean notDisturbMode) {
        this.notDisturbMode = notDisturbMode;
    }

    public boolean getDrinkingWaterReminder() {
        return drinkingWaterReminder;
    }

    public void setDrinkingWaterReminder(boolean drinkingWaterReminder) {
        this.drinkingWaterReminder = drinkingWaterReminder;
    }

    public boolean getBluetoothCall() {
        return bluetoothCall;
    }

    public void setBluetoothCall(boolean bluetoothCall) {
        this.bluetoothCall = bluetoothCall;
    }

    public boolean getCameraSwitch() {
        return cameraSwitch;
    }

    public void setCameraSwitch(boolean cameraSwitch) {
        this.cameraSwitch = cameraSwitch;
    }

    public boolean getFindBracelet() {
        return findBracelet;
    }

    public void setFindBracelet(boolean findBracelet) {
        this.findBracelet = findBracelet;
    }

    public boolean getMessagerNotification() {
        return messagerNotification;
    }

    public void setMessagerNotification(boolean messagerNotification) {
        this.messagerNotification = messagerNotification;
    }

    public boolean getNfc() {
        return nfc;
    }

    public void setNfc(boolean nfc) {
        this.nfc = nfc;
    }

    public boolean getPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public boolean getReminderMode() {
        return reminderMode;
    }

    public void setReminderMode(boolean reminderMode) {
        this.reminderMode = reminderMode;
    }

    public boolean getWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean getWeatherForecast() {
        return weatherForecast;
    }

    public void setWeatherForecast(boolean weatherForecast) {
        this.weatherForecast = weatherForecast;
    }

    public boolean getDialClassify() {
        return dialClassify;
    }

    public void setDialClassify(boolean dialClassify) {
        this.dialClassify = dialClassify;
    }

    public boolean getMenstrualAssistant() {
        return menstrualAssistant;
    }

    public void setMenstrualAssistant(boolean menstrualAssistant) {
        this.menstrualAssistant = menstrualAssistant;
    }

    public boolean getRideCode() {
        return rideCode;
    }

    public void setRideCode(boolean rideCode) {
        this.rideCode = rideCode;
    }

    public boolean getBloodoxygen() {
        return bloodoxygen;
    }

    public void setBloodoxygen(boolean bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
    }

    public boolean getBloodpressure() {
        return bloodpressure;
    }

    public void setBloodpressure(boolean bloodpressure) {
        this.bloodpressure = bloodpressure;
    }

    public boolean getEcg() {
        return ecg;
    }

    public void setEcg(boolean ecg) {
        this.ecg = ecg;
    }

    public boolean getTemperature() {
        return temperature;
    }

    public void setTemperature(boolean temperature) {
        this.temperature = temperature;
    }

    public boolean getXFwUpdate() {
        return xFwUpdate;
    }

    public void setXFwUpdate(boolean xFwUpdate) {
        this.xFwUpdate = xFwUpdate;
    }

    public boolean getHeartStart() {
        return heartStart;
    }

    @Ignore
    public boolean isHeartStart() {
        return heartStart;
    }

    public void setHeartStart(boolean heartStart) {
        this.heartStart = heartStart;
    }

    public boolean getBloodOxygenStart() {
        return bloodOxygenStart;
    }

    @Ignore
    public boolean isBloodOxygenStart() {
        return bloodOxygenStart;
    }

    public void setBloodOxygenStart(boolean bloodOxygenStart) {
        this.bloodOxygenStart = bloodOxygenStart;
    }

    public boolean getBloodPressureStart() {
        return bloodPressureStart;
    }

    @Ignore
    public boolean isBloodPressureStart() {
        return bloodPressureStart;
    }

    public void setBloodPressureStart(boolean bloodPressureStart) {
        this.bloodPressureStart = bloodPressureStart;
    }

    public boolean isHeart() {
        return heart;
    }

    public void setHeart(boolean heart) {
        this.heart = heart;
    }

    public boolean isAlarm2() {
        return alarm2;
    }

    public void setAlarm2(boolean alarm2) {
        this.alarm2 = alarm2;
    }

    public boolean isApplication() {
        return application;
    }

    public void setApplication(boolean application) {
        this.application = application;
    }

    public boolean isWechatSport() {
        return wechatSport;
    }

    public void setWechatSport(boolean wechatSport) {
        this.wechatSport = wechatSport;
    }

    public int getMaxContact() {
        return maxContact;
    }

    public void setMaxContact(int maxContact) {
        this.maxContact = maxContact;
    }

    public Integer getNewDialCenter() {
        return newDialCenter;
    }

    public void setNewDialCenter(Integer newDialCenter) {
        this.newDialCenter = newDialCenter;
    }

    public Integer getNewFwUpdate() {
        return newFwUpdate;
    }

    public void setNewFwUpdate(Integer newFwUpdate) {
        this.newFwUpdate = newFwUpdate;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public boolean isAlexa() {
        return alexa;
    }

    public void setAlexa(boolean alexa) {
        this.alexa = alexa;
    }

    public int getWatchMusic() {
        return watchMusic;
    }

    public void setWatchMusic(int watchMusic) {
        this.watchMusic = watchMusic;
    }

    public boolean isNotifyMultiPacket() {
        return notifyMultiPacket;
    }

    public void setNotifyMultiPacket(boolean notifyMultiPacket) {
        this.notifyMultiPacket = notifyMultiPacket;
    }

    public boolean isElectricity() {
        return electricity;
    }

    public void setElectricity(boolean electricity) {
        this.electricity = electricity;
    }

    public boolean isGame() {
        return game;
    }

    public void setGame(boolean game) {
        this.game = game;
    }

    public boolean getBloodglucose() {
        return bloodglucose;
    }

    public void setBloodglucose(boolean bloodglucose) {
        this.bloodglucose = bloodglucose;
    }

    public boolean isMembership() {
        return membership;
    }

    public void setMembership(boolean membership) {
        this.membership = membership;
    }

    public boolean isGestureControl() {
        return gestureControl;
    }

    public void setGestureControl(boolean gestureControl) {
        this.gestureControl = gestureControl;
    }

    public boolean isAppWatchFaceNonFree() {
        return appWatchFaceNonFree;
    }

    public void setAppWatchFaceNonFree(boolean appWatchFaceNonFree) {
        this.appWatchFaceNonFree = appWatchFaceNonFree;
    }

    public boolean isAppMember() {
        return appMember;
    }

    public void setAppMember(boolean appMember) {
        this.appMember = appMember;
    }

    public boolean isAppFound() {
        return appFound;
    }

    public void setAppFound(boolean appFound) {
        this.appFound = appFound;
    }

    public boolean isFullBatteryLevel() {
        return fullBatteryLevel;
    }

    public void setFullBatteryLevel(boolean fullBatteryLevel) {
        this.fullBatteryLevel = fullBatteryLevel;
    }

    public boolean isTwsConnect() {
        return twsConnect;
    }

    public void setTwsConnect(boolean twsConnect) {
        this.twsConnect = twsConnect;
    }

    public boolean isBtAudio() {
        return btAudio;
    }

    public void setBtAudio(boolean btAudio) {
        this.btAudio = btAudio;
    }

    public boolean isAppHaveFun() {
        return appHaveFun;
    }

    public void setAppHaveFun(boolean appHaveFun) {
        this.appHaveFun = appHaveFun;
    }

    public boolean isSn() {
        return sn;
    }

    public void setSn(boolean sn) {
        this.sn = sn;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public boolean isAppWatchFaceMember() {
        return appWatchFaceMember;
    }

    public void setAppWatchFaceMember(boolean appWatchFaceMember) {
        this.appWatchFaceMember = appWatchFaceMember;
    }

    public boolean isAppWatchGameMember() {
        return appWatchGameMember;
    }

    public void setAppWatchGameMember(boolean appWatchGameMember) {
        this.appWatchGameMember = appWatchGameMember;
    }

    public boolean isTransferImg() {
        return transferImg;
    }

    public void setTransferImg(boolean transferImg) {
        this.transferImg = transferImg;
    }

    public boolean isConvertVideo() {
        return convertVideo;
    }

    public void setConvertVideo(boolean convertVideo) {
        this.convertVideo = convertVideo;
    }

    public boolean isNetworkSharing() {
        return networkSharing;
    }

    public void setNetworkSharing(boolean networkSharing) {
        this.networkSharing = networkSharing;
    }

    public boolean isHasWeatherHour() {
        return hasWeatherHour;
    }

    public void setHasWeatherHour(boolean hasWeatherHour) {
        this.hasWeatherHour = hasWeatherHour;
    }

    public boolean isContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public boolean isWallet() {
        return wallet;
    }

    public void setWallet(boolean wallet) {
        this.wallet = wallet;
    }

    public boolean isAppRemoveAd() {
        return appRemoveAd;
    }

    public void setAppRemoveAd(boolean appRemoveAd) {
        this.appRemoveAd = appRemoveAd;
    }

    public int getContactSwitch() {
        return contactSwitch;
    }

    public void setContactSwitch(int contactSwitch) {
        this.contactSwitch = contactSwitch;
    }

    public boolean isAppRecreational() {
        return appRecreational;
    }

    public void setAppRecreational(boolean appRecreational) {
        this.appRecreational = appRecreational;
    }

    public boolean isMaps() {
        return maps;
    }

    public void setMaps(boolean maps) {
        this.maps = maps;
    }

    public boolean isTimelyPhoto() {
        return timelyPhoto;
    }

    public void setTimelyPhoto(boolean timelyPhoto) {
        this.timelyPhoto = timelyPhoto;
    }

    public boolean isSketch() {
        return sketch;
    }

    public void setSketch(boolean sketch) {
        this.sketch = sketch;
    }

    public boolean isMessageReply() {
        return messageReply;
    }

    public void setMessageReply(boolean messageReply) {
        this.messageReply = messageReply;
    }

    public boolean isSportTracks() {
        return sportTracks;
    }

    public void setSportTracks(boolean sportTracks) {
        this.sportTracks = sportTracks;
    }

    public boolean isFacebook() {
        return facebook;
    }

    public void setFacebook(boolean facebook) {
        this.facebook = facebook;
    }

    public boolean isWxVerify() {
        return wxVerify;
    }

    public void setWxVerify(boolean wxVerify) {
        this.wxVerify = wxVerify;
    }

    public boolean isCloudTrailRoute() {
        return cloudTrailRoute;
    }

    public void setCloudTrailRoute(boolean cloudTrailRoute) {
        this.cloudTrailRoute = cloudTrailRoute;
    }

    public boolean isUninstallWx() {
        return uninstallWx;
    }

    public void setUninstallWx(boolean uninstallWx) {
        this.uninstallWx = uninstallWx;
    }

    public boolean isCustomMaps() {
        return customMaps;
    }

    public void setCustomMaps(boolean customMaps) {
        this.customMaps = customMaps;
    }

    public boolean isMusicTransfer() {
        return musicTransfer;
    }

    public void setMusicTransfer(boolean musicTransfer) {
        this.musicTransfer = musicTransfer;
    }

    public boolean isRealTimeSync() {
        return realTimeSync;
    }

    public void setRealTimeSync(boolean realTimeSync) {
        this.realTimeSync = realTimeSync;
    }
}
