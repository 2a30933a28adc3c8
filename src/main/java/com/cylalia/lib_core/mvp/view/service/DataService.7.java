package com.cylalia.lib_core.mvp.view.service;
import android.content.Context;
import android.text.TextUtils;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.DeviceEvent;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.PedometerCommandSender;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.WeightInfo;
import com.cylalia.lib_core.http.bean.WeightPlanInfo;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NetworkUtils;

import g7.BleConnectListener;
import app.ble.command.BleUuids;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contract2.BleDataView;
import contract2.WeatherView;

import od.c_2;

/**
 * Receives device text messages and server download callbacks. It turns them into stored records,
 * presenter updates and acknowledgements sent back to the device.
 */
public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {

    private static final String TAG = DataService.class.getSimpleName();

    private final ArrayList gpsFileNames = new ArrayList();
    private final StringBuffer alexaBuffer = new StringBuffer();
    private final StringBuffer logBuffer = new StringBuffer();
    private final StringBuffer logBuffer2 = new StringBuffer();
    private boolean isSyncing = false;
    private Context context;

    @Override
    public void showWeatherEmpty() {
    }

    @Override
    public void onResponseDownloadWeight(List Weights) {
        super.onResponseDownloadWeight(Weights);
        LogUtils.record(TAG, "onResponseDownloadWeight" + Weights.size());
        if (Weights.size() > 0) {
            presenter.clearWeights();
            List<Weight> list = new ArrayList<>();
            for (Object obj : Weights) {
                WeightInfo info = (WeightInfo) obj;
                Weight weight = new Weight();
                weight.setSId(info.getId());
                weight.setMid(UserOperationManager.get().getUid());
                // Weight is divided by 1000, e.g. 65500 becomes 65.5. Record time is also divided
                // by 1000, e.g. 5000 becomes 5.
                weight.setWeight(info.getWeight() /1000.0f);
                weight.setTimestamp(info.getRecordTime()/1000);

                String dateStr = info.getRecordTime() / 1000 + "";
                String dateTimes = DateUtils.toDateTimes(dateStr);

                weight.setDateTimes(dateTimes);
                list.add(weight);

                presenter.saveWeight(weight);
            }
            //上报体重数据
            c_2.c().l(new DeviceEvent("receive_response_weight_data", list));
        }
    }

    @Override
    public void onResponseListData(List Sports) {
        // Empty lists are not forwarded, and nothing is forwarded while presenter is null.
        if (Sports.size() > 0) {
            if (null != presenter) {
                presenter.syncSleepList(Sports);
            }
        }
    }

    /**
     * 同步体重计计划回调
     */
    @Override
    public void onResponseDownloadWeightPlan(List Weights_Plan) {
        super.onResponseDownloadWeightPlan(Weights_Plan);
        LogUtils.record(TAG, "onResponseDownloadWeightPlan" + Weights_Plan.size());
        if (Weights_Plan.size() > 0) {
            LogUtils.record(TAG, "WeightPlan size >0 ");
            presenter.clearWeightPlans();
            for (Object o : Weights_Plan) {
                WeightPlanInfo weightPlanInfo=(WeightPlanInfo) o;
                WeightPlan weightPlan=new WeightPlan();
                weightPlan.setMid(UserOperationManager.get().getUid());
                weightPlan.setSId(weightPlanInfo.getPlanId());
                weightPlan.setStartTime(weightPlanInfo.getStartTime()/1000);
                weightPlan.setEndTime(weightPlanInfo.getEndTime()/1000);
                weightPlan.setActualEndTime(weightPlanInfo.getActualEndTime()/1000);
                weightPlan.setWeight(weightPlanInfo.getWeight()/1000.0f);
                weightPlanInfo.getFinalWeight();
                weightPlan.setTargetWeight(weightPlanInfo.getTargetWeight()/1000.0f);
                weightPlan.setFinalWeight(weightPlanInfo.getFinalWeight()/1000.0f);
                // Plan length in whole days, truncated. A difference of 2592000000 gives 30 and
                // 2591999999 gives 29. The divisor 86400000 fits in an int, and diff is long, so
                // the division is done in long.
                long diff = weightPlanInfo.getEndTime() - weightPlanInfo.getStartTime();
                int dayDiff = (int) (diff / (24 * 60 * 60 * 1000));
                weightPlan.setPlanTime(dayDiff);
                weightPlan.setConsumeCal(weightPlanInfo.getConsumeCal()/1000);
                weightPlan.setIntakeCal(weightPlanInfo.getIntakeCal()/1000);
                weightPlan.setStatus(weightPlanInfo.getPlanStatus());
                LogUtils.record(TAG, "WeightPlan size >0 " + weightPlan);
                presenter.saveWeightPlan(weightPlan);
            }
        }
    }

    /**
     * Takes a whitespace-split line whose first four tokens are a header. Tokens from index 4 on
     * are rejoined with single spaces, then split on commas. For example,
     * ["a","b","c","d","GET,14,x"] gives content "GET,14,x" and strings ["GET","14","x"]. Fewer
     * than five tokens means there is no payload, so the line is dropped.
     */
    public void dispatchMessage(String[] split) {
        int len = split.length;
        if (len < 5) {
            LogUtils.print(TAG, "异常数据");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 4; i < split.length; i++) {
            if (i == split.length - 1) {
                sb.append(split[i]);
                break;
            }
            sb.append(split[i]).append(" ");
        }
        String content = sb.toString();
        String[] strings = content.split(",");
        // A missing field or a non-numeric number throws here and is caught below. That ends
        // handling of the message at the failing step, and steps already run are not undone.
        try {
            switch (strings[0]) {
                case "GET":
                    //获取数据
                    switch (strings[1]) {
                        case "0":
                            // Fields 5, 6, 7, 9 and 12 are all read before any command is sent, so
                            // a short or malformed reply throws before pending counts are raised.
                            // Fields 5 and 6 must each hold at least two pipe-separated parts.
                            String[] sports = strings[5].split("\\|");
                            String realSteps = sports[1];
                            String realRun = strings[6].split("\\|")[1];
                            String swimming = strings[7];
                            String Personal = strings[9];
                            // parsed only to validate the field
                            Integer.parseInt(strings[12]);
                            String ble_app = "0";
                            String wechat_app = "0";
                            // Fields 15, 16 and 17 are optional. When absent they stay "0", which
                            // sends no request; a missing version counts as code 0 below.
                            if (strings.length >= 16) {
                                wechat_app = strings[15];
                            }
                            if (strings.length >= 17) {
                                ble_app = strings[16];
                            }
                            String hardwareVersion = "0";
                            if (strings.length >= 18) {
                                hardwareVersion = strings[17];
                            }
                            // Each of these three kinds raises the pending count once when its
                            // value is nonzero. The wechat and ble requests below do not touch the
                            // count.
                            if (!realSteps.equals("0")) {
                                PedometerCommandSender.getInstance().requestRealSteps();
                                HealthSyncManager.getInstance().increasePendingCount();
                            }
                            if (!realRun.equals("0")) {
                                PedometerCommandSender.getInstance().requestRealRun();
                                HealthSyncManager.getInstance().increasePendingCount();
                            }
                            if (!swimming.equals("0")) {
                                PedometerCommandSender.getInstance().requestSwimming();
                                HealthSyncManager.getInstance().increasePendingCount();
                            }
                            if (!wechat_app.equals("0")) {
                                PedometerCommandSender.getInstance().requestWechatApp();
                            }
                            if (!ble_app.equals("0")) {
                                PedometerCommandSender.getInstance().requestBleApp();
                            }
                            LogUtils.print(TAG, "platformCode = " + hardwareVersion);
                            // The version is stored and used only while the network is connected;
                            // otherwise range -1 is set. An unbound device requests firmware info
                            // with the parsed code, and a bound one sets the range directly.
                            if (!TextUtils.isEmpty(hardwareVersion) && NetworkUtils.isNetworkConnected(context)) {
                                SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", hardwareVersion);
                                int code = Integer.valueOf(hardwareVersion);
                                boolean isBind = (boolean) SPUtils.get(context, "bind_device", false);

                                LogUtils.d(TAG, "requestApi dealFirmwareInfo MTK isBind = " + isBind);
                                if (!isBind) {
                                    presenter.requestFirmwareInfo(2, Integer.parseInt(hardwareVersion), BleUuids.UUID_33.toString(), UserOperationManager.get().getMac(), null);
                                } else {
                                    presenter.setRange(2, code);
                                }
                            } else {
                                presenter.setRange(2, -1);
                            }

                            //结束成功
                            HealthSyncManager.getInstance().onDataReceivedSuccess();

                            // Needs at least one pipe. The parts are step goal, gender, height and
                            // weight in that order, so fewer than four parts throws before
                            // anything is saved. Gender "1" maps to 1, and every other value maps
                            // to 0.
                            if (!Personal.equals("") && Personal.contains("|")) {
                                String[] personals = Personal.split("\\|");
                                String step_goal = personals[0];
                                String gender = personals[1];
                                String height = personals[2];
                                String weight = personals[3];
                                //保存一份到本地
                                SPUtils.put(this, "step_goal", Integer.parseInt(step_goal));
                                ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                                if (null != serverUserInfo) {
                                    serverUserInfo.setGender(gender.equals("1") ? 1 : 0);
                                    serverUserInfo.setHeight(Integer.parseInt(height));
                                    serverUserInfo.setWeight(Integer.parseInt(weight));
                                }
                                //立即刷新步数进度
                                c_2.c().l(new DeviceEvent("receive_change_step_goal"));
                                c_2.c().l(new DeviceEvent("receive_change_user_info"));
                            }
                            break;
                        case "10":
                            if (null != presenter) {
                                presenter.setAppNotify(strings);
                            }
                            HealthSyncManager.getInstance().onDataReceivedSuccess();
                            break;
                        case "11":
                            if (strings.length < 4) {
                                LogUtils.print(TAG, "step is null");
                                return;
                            }
                            String position = strings[2];
                            String total = strings[3];
                            // Strips the "GET,11,position,total," header and keeps only the list
                            // items. The buffer is a field, so chunks of one transfer accumulate
                            // across calls. It is split, delivered and cleared only when position
                            // equals total, e.g. chunk "2" of total "2". Every chunk is
                            // acknowledged, final or not.
                            logBuffer.append(content.replace(strings[0] + "," + strings[1] + "," +
                                            strings[2] + "," + strings[3] + ",",
                                    ""));
                            if (position.equals(total)) {
                                String[] allBlockList = logBuffer.toString().split(",");
                                if (null != presenter) {
                                    presenter.setBlockList(allBlockList);
                                }
                                logBuffer.delete(0, logBuffer.length());
                                HealthSyncManager.getInstance().onDataReceivedSuccess();
                            }
                            PedometerCommandSender.getInstance().getCommand11Ret(position, total);
                            break;
                        case "13":
                            //sleep
                            if (strings.length < 4) {
                                LogUtils.e(getClass(), "sleep is null");

                                return;
                            }
                            String gathers = strings[2];
                            String featureOrderNum = strings[3];
                            // Same chunking as case "11", but with its own buffer, so the two
                            // transfers can arrive interleaved without mixing.
                            alexaBuffer.append(content.replace(strings[0] + "," + strings[1] + "," +
                                            strings[2] + "," + strings[3] + ",",
                                    ""));
                            if (gathers.equals(featureOrderNum)) {
                                String[] allMuteList = alexaBuffer.toString().split(",");
                                if (null != presenter) {
                                    presenter.setMuteList(allMuteList);
                                }
                                alexaBuffer.delete(0, alexaBuffer.length());
                                HealthSyncManager.getInstance().onDataReceivedSuccess();
                            }
                            PedometerCommandSender.getInstance().getCommand13Ret(gathers, featureOrderNum);
                            break;
                        case "14":
                            if (null != presenter) {
                                presenter.setDenyList(strings);
                            }
                            HealthSyncManager.getInstance().onDataReceivedSuccess();
                            PedometerCommandSender.getInstance().getCommand14Ret();
                            break;
                        case "17":
                            LogUtils.d(TAG, "手表端返回运动历史数据条目");

                            if (strings.length >= 3) {
                                // Every file name from field 2 on is queued. Only the first is
                                // requested now, and it stays at the head of the queue until an
                                // "18" reply removes it.
                                gpsFileNames.addAll(Arrays.asList(strings).subList(2, strings.length));
                                PedometerCommandSender.getInstance().getCommand18WithArg("," + strings[2]);
                            } else {
                                LogUtils.d(TAG, "手表无运动历史数据条目");
                            }

                            break;
                        case "18":
                            if (strings.length < 6) {
                                LogUtils.print(TAG, "运动数据为空");
                                break;
                            }
                            String position1 = strings[3];
                            String total1 = strings[4];
                            String flag = strings[strings.length - 1];
                            // Copies fields 5 through the last one, the flag included, joined by
                            // commas. The buffer persists across calls until a reply whose last
                            // field is "end".
                            for (int i2 = 5; i2 < strings.length; i2++) {
                                if (i2 == strings.length - 1) {
                                    logBuffer2.append(strings[i2]);
                                    break;
                                }
                                logBuffer2.append(strings[i2]).append(",");
                            }
                            if ("end".equals(flag)) {
                                if (null != presenter) {
                                    presenter.setMessageFilter(logBuffer2.toString().split(","));
                                }
                                logBuffer2.delete(0, logBuffer2.length());
                            }
                            // The head name is removed on every reply, not only on "end", and the
                            // next queued name is requested at once.
                            if (gpsFileNames.size() > 0) {
                                gpsFileNames.remove(0);
                                if (gpsFileNames.size() > 0) {
                                    PedometerCommandSender.getInstance().getCommand18WithArg("," + gpsFileNames.get(0));
                                }
                            }
                            // Each reply is acknowledged with field 2 and its own position and
                            // total.
                            PedometerCommandSender.getInstance().getCommand18Ret("," + strings[2] + "," + position1 + "," + total1);
                            break;
                        case "51":
                            if (null != presenter) {
                                presenter.setQuickReplies(strings);
                            }
                            HealthSyncManager.getInstance().onDataReceivedSuccess();
                            PedometerCommandSender.getInstance().getCommand51Ret();
                            break;
                        case "52":
                            if (null != presenter) {
                                presenter.setNotifyApps(strings);
                            }
                            HealthSyncManager.getInstance().onDataReceivedSuccess();
                            PedometerCommandSender.getInstance().getCommand52Ret();
                            break;
                        default:
                            break;
                    }
                    break;
                case "SEND":
                    // At least three fields are required, so case "13" can read field 2 without
                    // its own length check.
                    if (strings.length < 3) {
                        LogUtils.print(TAG, "实时数据异常");
                        return;
                    }
                    switch (strings[1]) {
                        case "10":
                            if (null != presenter) {
                                presenter.updateAppNotify(strings);
                            }
                            break;
                        case "12":
                            if (null != presenter) {
                                presenter.updateRealtimeRecord(strings);
                            }
                            break;
                        case "51":
                            if (null != presenter) {
                                presenter.updateQuickReplies(strings);
                            }
                            break;
                        case "52":
                            if (null != presenter) {
                                presenter.updateNotifyApps(strings);
                            }
                            break;
                        case "13":
                            c_2.c().l(new DeviceEvent("receive_mtk_ecg_data", strings[2]));
                            break;
                        case "100":
                            c_2.c().l(new DeviceEvent("receive_mtk_new_ecg_start"));
                            break;
                        case "101":
                            if (strings.length >= 4) {
                                String countText = strings[3];
                                if (!TextUtils.isEmpty(countText)) {
                                    int count = Integer.parseInt(countText);
                                    // Zero or negative counts are not forwarded, and a non-numeric
                                    // count throws and is caught.
                                    if (count > 0) {
                                        c_2.c().l(new DeviceEvent("receive_mtk_new_ecg_data", Integer.valueOf(count)));
                                    }
                                }
                            }
                            break;
                        case "102":
                            c_2.c().l(new DeviceEvent("receive_mtk_new_ecg_end"));
                            break;
                        default:
                            break;
                    }
                    break;
                case "SET":
                    switch (strings[1]) {
                        case "10":
                            // Unlike the GET path, there is no pipe check here. Fewer than four
                            // parts throws before the profile or the step goal changes.
                            String[] strs = strings[2].split("\\|");
                            String step_goal = strs[0];
                            String gender = strs[1];
                            String height = strs[2];
                            String weight = strs[3];
                            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                            if (null != serverUserInfo) {
                                serverUserInfo.setGender(gender.equals("1") ? 1 : 0);
                                serverUserInfo.setHeight(Integer.parseInt(height));
                                serverUserInfo.setWeight(Integer.parseInt(weight));
                            }
                            //保存一份到本地
                            SPUtils.put(this, "step_goal", Integer.parseInt(step_goal));
                            //立即刷新步数进度
                            c_2.c().l(new DeviceEvent("receive_change_step_goal"));
                            c_2.c().l(new DeviceEvent("receive_change_user_info"));
                            break;
                        case "14":
                            //判断功能是否打开
                            boolean result = (boolean) SPUtils.get(context, "tb_camera_notify", false);
                            if (result) {
                                if (strings[2].equals("1")) {
                                    openCameraIfPermitted();
                                } else if (strings[2].equals("0")) {
                                    c_2.c().l(new DeviceEvent("exit_camera"));
                                } else {
                                    //拍照
                                    c_2.c().l(new DeviceEvent("take_photo"));
                                }
                            }
                            PedometerCommandSender.getInstance().setCommand14Ret();
                            break;
                        case "18":
                            if (strings.length >= 3) {
                                c_2.c().l(new DeviceEvent("receive_mtk_ecg_start_or_end", strings[2]));
                            }
                            break;
                        case "35":
                            if (strings.length >= 3) {
                                // "0" stores true and "1" stores false. Any other value, or a
                                // missing field, leaves the stored setting as it was. The change
                                // notice and the acknowledgement are sent regardless.
                                String metric = strings[2];
                                if (metric.equals("0")) {
                                    SPUtils.put(context, "metric", true);
                                } else if (metric.equals("1")) {
                                    SPUtils.put(context, "metric", false);
                                }
                            }

                            if (strings.length >= 4) {
                                String temperature = strings[3];
                                if (temperature.equals("0")) {
                                    SPUtils.put(context, "temperature", true);
                                } else if (temperature.equals("1")) {
                                    SPUtils.put(context, "temperature", false);
                                }
                            }
                            c_2.c().l(new DeviceEvent("receive_change_metric"));
                            PedometerCommandSender.getInstance().setCommand35Ret();
                            break;
                        case "40":
                            // With no break, value "1" shows the dialog and then, through case
                            // "43", also sends the 43 acknowledgement. Value "0" dismisses the
                            // dialog and matches no case there.
                            if (strings[2].equals("1")) {
                                showCancelRingDialog();
                            } else if (strings[2].equals("0")) {
                                dismissDialog();
                            }
                            // falls through to the "43" handling
                        case "43":
                            switch (strings[2]) {
                                case "1":
                                    PedometerCommandSender.getInstance().setCommand43Ret();
                                    break;
                                case "3":
                                    com.cylalia.lib_core.common.CameraController.getInstance().play();
                                    break;
                                case "4":
                                    com.cylalia.lib_core.common.CameraController.getInstance().pause();
                                    break;
                                case "5":
                                    com.cylalia.lib_core.common.CameraController.getInstance().previous();
                                    break;
                                case "6":
                                    com.cylalia.lib_core.common.CameraController.getInstance().next();
                                    break;
                                case "7":
                                    com.cylalia.lib_core.common.CameraController.getInstance().volumeUp();
                                    break;
                                case "8":
                                    com.cylalia.lib_core.common.CameraController.getInstance().volumeDown();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
