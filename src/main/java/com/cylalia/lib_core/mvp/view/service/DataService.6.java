package com.cylalia.lib_core.mvp.view.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.GpsFileInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;

import config.BleConfig;
import listener.BleConnectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import contract2.BleDataView;
import contract2.WeatherView;

import od.c_2;

public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {
    private static final String TAG;
    private boolean locating;
    private int connectAttempts = 0;
    private Context context;

    @Override
    public void onTjdDataWrite(String cmd, String value) {
        LogUtils.logInfo(TAG, "onTJDDataWrite cmd = " + cmd + " ; value = " + value);
        try{
            String[] values = value.split(",");
            // values[1] picks the command group and values[2] the subcommand; values[0] is never
            // read. A missing field or a non-numeric number throws, and the catch below drops the
            // whole packet.
            switch (values[1]) {
                case "XGET":
                    switch (values[2]) {
                        case "0": {
                            int firmwareCode = Integer.parseInt(values[4]);
                            SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "" + firmwareCode);
                            boolean isBind = (Boolean) SPUtils.get(context, "bind_device", false);
                            LogUtils.d(TAG, "requestApi dealFirmwareInfo tjd isBind = " + isBind);
                            // 未绑定且有网络时走接口请求
                            if (!isBind && NetworkUtils.isNetworkAvailable(context)) {
                                // When the device is not bound and the network is up, only the
                                // remote request runs. This break leaves the subcommand switch, so
                                // dealFirmwareInfo is skipped.
                                mRepository.requestFirmwareApi(6, firmwareCode, BleConfig.deviceType.toString(), UserOperationManager.get().getMac(), null);
                                break;
                            }
                            mRepository.dealFirmwareInfo(6, firmwareCode);
                            break;
                        }
                        case "1": {
                            // 按记录类型前缀("0|" / "2|")分组
                            List<String> stepDatas = new ArrayList<>();
                            List<String> sleepDatas = new ArrayList<>();
                            for (int i = 3; i < values.length; i++) {
                                String item = values[i];
                                // The record type is the text before the first "|". For example,
                                // "2|..." goes to sleep data. Types other than "0" and "2" are
                                // ignored. An item with no "|" is compared as a whole string.
                                String type = item.split("\\|")[0];
                                if ("0".equals(type)) {
                                    stepDatas.add(item);
                                } else if ("2".equals(type)) {
                                    sleepDatas.add(item);
                                }
                            }
                            if (stepDatas.size() > 0) {
                                mRepository.syncStepDatas(stepDatas);
                            }
                            if (sleepDatas.size() > 0) {
                                mRepository.syncSleepDatas(sleepDatas);
                            }
                            break;
                        }
                        case "2": {
                            // values[2] was already read, so values has at least 3 entries and
                            // subList(3, length) cannot throw here. It is empty when only the
                            // header arrived, and then no sync runs.
                            List<String> alarms = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (alarms.size() > 0) {
                                mRepository.syncAlarms(alarms);
                            }
                            break;
                        }
                        case "3": {
                            List<String> schedules = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (schedules.size() > 0) {
                                mRepository.syncSchedules(schedules);
                            }
                            break;
                        }
                        case "4": {
                            List<String> sleepDatas = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (sleepDatas.size() > 0) {
                                mRepository.syncSleepDatas(sleepDatas);
                            }
                            break;
                        }
                        case "8": {
                            List<String> standbyDatas = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (standbyDatas.size() > 0) {
                                mRepository.syncStandbyDatas(standbyDatas);
                            }
                            break;
                        }
                        case "9": {
                            List<String> dailyDatas = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (dailyDatas.size() > 0) {
                                mRepository.syncDailyDatas(dailyDatas);
                            }
                            break;
                        }
                        case "HrDat":
                            mRepository.setTimeZone(values[3]);
                            break;
                        case "SPORTS": {
                            // 过滤掉第一个SPORTS
                            List<String> sports = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (sports.size() > 0) {
                                mRepository.syncRecords(sports);
                            }
                            c_2.c().l(new KeyValuePair("receive_data_success"));
                            break;
                        }
                    }
                    break;
                case "PRSEND":
                    switch (values[2]){
                        case "FindApp":
                            final String findApp = values[3];
                            if("1".equals(findApp)){
                                showCancelRingDialog();
                            }else if("0".equals(findApp)){
                                dismissDialog();
                            }
                            break;
                    }
                    break;
                case "SEND":
                    switch (values[2]){
                        case "BOxyDat":
                            mRepository.syncOxyData(values[3]);
                            break;
                        case "BTmpDat":
                            List<String> temperatures = new ArrayList<>();
                            temperatures.add(values[3]);
                            mRepository.syncDailyDatas(temperatures);
                            break;
                    }
                    break;
                case "GET":
                    switch (values[2]){
                        case "BldPrDat":
                            mRepository.setDeviceInfo(values[3], values[4]);
                            break;
                    }
                    break;
                case "RET":
                    if("EcgPrDat".equals(values[2])){
                        // This is the only branch that checks the length before indexing. The
                        // other branches rely on the outer catch when fields are missing.
                        if(values.length>=6){
                            final int ecgResult = Integer.parseInt(values[5]);
                            c_2.c().l(new KeyValuePair("receive_tjd_new_ecg_data", ecgResult));
                        }
                    }
                    break;
                case "SET":
                    switch (values[2]){
                        case "EcgPrOpen":
                            if ("1".equals(values[3])) {
                                c_2.c().l(new KeyValuePair("receive_tjd_new_ecg_start"));
                            } else {
                                c_2.c().l(new KeyValuePair("receive_tjd_new_ecg_end"));
                            }
                            break;
                        case "C14":
                            String open = values[3];
                            // 判断是否相机监听
                            Boolean mCameraNotify = (Boolean) SPUtils.get(context, "tb_camera_notify", false);
                            // Camera commands are handled only when the tb_camera_notify
                            // preference is true. Values other than "0", "1" and "2" are ignored.
                            if (mCameraNotify) {
                                if ("1".equals(open)) {
                                    openCameraIfPermitted();
                                } else if ("2".equals(open)) {
                                    c_2.c().l(new KeyValuePair("take_photo"));
                                } else if ("0".equals(open)) {
                                    c_2.c().l(new KeyValuePair("exit_camera"));
                                }
                            }
                            break;
                    }
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWeatherLoading() {

    }

    @Override
    public void onFileDownloadFail(List<String> resPaths) {
        new StringBuilder().append("文件下载失败：").append(resPaths);
    }

    @Override
    public void onMenstrualFail() {
        LogUtils.logError(TAG, "onGetMensturalFail ");
    }

    @Override
    public void syncGpsFiles(List<GpsFileInfo> gpsFileInfos) {

        //判断本地有没缓存数据
        long gpsFile = (long)SPUtils.get(context,"gps_elpo",0L);

        // 86400000 ms is 24 hours, so a cached timestamp older than a day forces a download even
        // if every file exists.
        boolean hasNewGpsFile = System.currentTimeMillis() - gpsFile > 86400000;

        // These three lists stay index-aligned: entry i of paths, urls and dats belongs to the
        // same GpsFileInfo.
        List<String> paths = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        List<String> dats = new ArrayList<>();
        String toDirPath = FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "gps");//构造一个GPS文件夹路径
        // 只要有一个文件不在  就需要覆盖更新本地文件
        for(GpsFileInfo info: gpsFileInfos){
            String file = info.getFile();
            String dat = info.getDat();
            dats.add(dat);
            urls.add(file);
            String[] split = file.split("/");
            // The local name is the last URL path segment. For example, ".../gps/1.gps" is stored
            // as toDirPath/1.gps.
            String fileName = split[split.length-1];//1.gps
            File fileT = new File(toDirPath, fileName);
            paths.add(fileT.getAbsolutePath());
            if(!fileT.exists()){
                hasNewGpsFile = true;
            }
        }


        //已经是最新的 就直接读本地的文件去分析,省流量
        if(hasNewGpsFile){
            //... 去下载 最新的gps文件
            mRepository.downloadGpsFiles(urls, toDirPath,dats);
        }else{
            // Starts local parsing at index 0 with an empty result map. With an empty input list
            // and a fresh timestamp, all three lists are empty.
            uploadGpsDatLoc(paths,0,dats,new HashMap<>());
        }
    }

    /**
     * These are pending location request types. Duplicates are never queued, and push adds to the
     * head.
     */
    private final ConcurrentLinkedDeque<Integer> locationRequests = new ConcurrentLinkedDeque<>();

    public void startLocating() {



        locateWithType(0);
    }

    public void locateWithType(int type) {

        // The type is recorded before the debounce check, so a request that arrives while locating
        // is still kept.
        if(!locationRequests.contains(type)){
            locationRequests.push(type);
        }
        //被锁着防抖,防止一直触发定位
        if (locating) {
            return;
        }
        locating = true;
        // 没有定位权限则不定位
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The flag must be cleared on this early return, otherwise every later call would stop
            // at the debounce check.
            locating = false;
            return;
        }

        boolean isAmap = MapSelector.shouldUseAMap(context);

        LogUtils.d(TAG,isAmap ? "高德定位":"谷歌定位");


        if(!isAmap){
            // 谷歌定位
            requestGoogleLocation();
        }else{
            // 高德定位
            startAmapLocation();
        }


        // 10秒后检查定位结果,未成功则重试,最多6次
        AppUtils.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI handler 10 seconds after the request. Each failed check
                // raises the counter. A retry happens only while the counter stays below 6, so the
                // sixth failed check resets it to 0 and stops.
                if(!isLocationReady(DataService.this)){
                    DataService service = DataService.this;
                    setMode(service, getMode(service) + 1);
                    if(getMode(DataService.this)<6){
                        setLocationRequested(DataService.this, false);
                        // Retries go through startLocating, which always requests type 0 whatever
                        // type started the attempt.
                        DataService.this.startLocating();
                    }else{
                        setMode(DataService.this, 0);
                        setLocationRequested(DataService.this, false);
                    }
                }else{
                    setMode(DataService.this, 0);
                    setLocationRequested(DataService.this, false);
                }

            }
        },10000L);


    }

}
