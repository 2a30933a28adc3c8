package com.cylalia.lib_core.mvp.presenter;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerSportBean;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerStepDetailBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import base.BasePresenter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import contract2.HealthDataApi;
import contract2.BaseDataView;
import contract2.HealthDataView;

import events.EventDispatcher;

import org.json.JSONObject;

import res.StringRes;

/**
 * 蓝牙数据保存到本地presenter
 */

public abstract class BluetoothDataPresenter extends BasePresenter implements HealthDataView {
    private static final String TAG = BluetoothDataPresenter.class.getSimpleName();
    private int appConfigRetryCount = 0;

    private static void postUpdateSportEvent(List<SportDetailData> needSaveSportDataList){

        EventDispatcher.getDefault().post(new KeyValuePair("update_sport_data"));
    }
    private void onSportDetailLoaded(List<SportDetailData> sportDetailDataList){

        if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
            if (view != null) {
                ((BaseDataView) view).showLatestSport(sportDetailDataList.get(0));
            }

        }else {
            if (view != null) {
                ((BaseDataView) view).showNoData();
            }
        }
    }
    private void onSportDetailError(Throwable e){
        if (view != null) {

            ((BaseDataView) view).showNoData();
        }
    }
    private void saveSportDataToView(final List<SportDetailData> sportDetailDataList) {
        HealthDataApi mModel = (HealthDataApi) model;
        mModel.saveSportData( sportDetailDataList);

    }
    private void logUpdateSportDataError(Throwable e){

        LogUtils.log(getClass().getSimpleName(), "updateSportData error = " + e.getMessage());
    }
    private void onEmailLogin(String email, BaseEntity<ServerUserInfo> baseEntity) {

        if (baseEntity.isSuccess()) {
            //保存数据并登录成功

            ServerUserInfo serverUserInfo = baseEntity.getData();

            serverUserInfo.setEmail(email);
            LogUtils.print(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            //保存上次的登录数据
            SPUtils.put(context, SPUtils.SERVER_USER_INFO,
                    new Gson().toJson(serverUserInfo));

            if (view != null) {

                ((BaseDataView) view).onLoginSuccess();
            }

            EventDispatcher.getDefault().post(new KeyValuePair("login_success"));



        } else {

           showLoginError(baseEntity);
            String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
            if (!TextUtils.isEmpty(serverUserInfoStr)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }
    private void onLoginFailureSecond(Throwable e) {
        if (view != null) {

            ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_login_fail));

        }
        String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
        if (!TextUtils.isEmpty(serverUserInfoStr)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));

        }
    }

    private void onTemperatureLoaded(List<TemperatureData> temperatureDataList){

        if (temperatureDataList != null && temperatureDataList.size() > 0) {
            if (view != null) {
                ((BaseDataView) view).showTemperature(((HealthDataApi)model).buildTemperatureData(temperatureDataList.get(0),20));
            }
        }else {
            if (view != null) {
                ((BaseDataView) view).showNoTemperature();
            }

        }
    }
    private void onTemperatureError(Throwable throwable){
        if (view != null) {
            ((BaseDataView) view).showNoTemperature();
        }
    }
    private void onFacebookLogin( BaseEntity<ServerUserInfo> baseEntity) {


        if (baseEntity.isSuccess()) {
            //保存数据并登录成功

            ServerUserInfo serverUserInfo = baseEntity.getData();

            LogUtils.print(getClass().getSimpleName(), "facebook server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            //保存上次的登录数据
            SPUtils.put(context, SPUtils.SERVER_USER_INFO,
                    new Gson().toJson(serverUserInfo));

            if (view != null) {

                ((BaseDataView) view).onLoginSuccess();
            }

            EventDispatcher.getDefault().post(new KeyValuePair("login_success"));



        } else {

            showLoginError(baseEntity);

            String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
            if (!TextUtils.isEmpty(serverUserInfoStr)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }
    private void onEmailLoginWithPassword(String email, String password, BaseEntity<ServerUserInfo> baseEntity) {


        if (baseEntity.isSuccess()) {
            //保存数据并登录成功

            ServerUserInfo serverUserInfo = baseEntity.getData();
            serverUserInfo.setEmail(email);
            serverUserInfo.setPassword(password);
            LogUtils.print(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            //保存上次的登录数据
            SPUtils.put(context, SPUtils.SERVER_USER_INFO,
                    new Gson().toJson(serverUserInfo));

            if (view != null) {

                ((BaseDataView) view).onLoginSuccess();
            }

            EventDispatcher.getDefault().post(new KeyValuePair("login_success"));



        } else {

            showLoginError(baseEntity);

            String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
            if (!TextUtils.isEmpty(serverUserInfoStr)) {
                ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
                UserOperationManager.get().setServerUserInfo(serverUserInfo);
                EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
            }
        }
    }
    private void onFacebookLoginError(Throwable e) {

        if (view != null) {
            ((BaseDataView) view).showNoData();
        }
    }
    private void onStepDataLoaded(List<StepData> stepDataList){

        if (stepDataList != null && stepDataList.size() > 0) {
            if (view != null) {
                ((BaseDataView) view).showStepData(stepDataList);
            }

        }else {
            if (view != null) {
                ((BaseDataView) view).showNoData();
            }

        }
    }
    private void saveStepDataToView(final List<StepData> stepDataList) {

        HealthDataApi mModel = (HealthDataApi) model;

        mModel.saveStepData(stepDataList);

    }
    private void onLoginFailure( Throwable e) {

        if (view != null) {

            ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_login_fail));

        }
        String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
        if (!TextUtils.isEmpty(serverUserInfoStr)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);
            EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
        }
    }


    private List<SportDetailData> convertSportList(BaseEntity<List<ServerSportBean>> listBaseEntity, List<SportDetailData> listSportDetailData) {
        List<SportDetailData> needSaveSportDataList = new ArrayList<>();
        //成功
        if (listBaseEntity.isSuccess()) {

            List<ServerSportBean> serverSportBeanList = listBaseEntity.getData();

            long sport_updateTime ,sport_updateTime2;
            String sport_updateTime1;
            sport_updateTime = 0;
            sport_updateTime1 = "";
            if (serverSportBeanList != null && serverSportBeanList.size() > 0) {

                for (ServerSportBean serverSportBean : serverSportBeanList) {
                    LogUtils.log(getClass().getSimpleName(), " serverSportBean = " + serverSportBean.toString());
                    if (!TextUtils.isEmpty(serverSportBean.getDateTime())) {

                        SportDetailData sportDetailData = null;
                        for (SportDetailData sportDetail : listSportDetailData) {
                            if (sportDetail.getDateTimes().equals(serverSportBean.getDateTime()) && serverSportBean.getType() == sportDetail.getSportType()) {
                                sportDetailData = sportDetail;
                                break;
                            }
                        }
                        if (sportDetailData == null) {
                            //不存在则新建一个入库
                            sportDetailData = new SportDetailData();
                            sportDetailData.setMac("");
                            sportDetailData.setAltitudeDetails("");
                        }
                        sportDetailData.setMid(serverSportBean.getUid());
                        sportDetailData.setSportType(serverSportBean.getType());
                        sportDetailData.setStepNumber(serverSportBean.getStep());
                        sportDetailData.setCalorie(serverSportBean.getCalories());
                        sportDetailData.setDistance(serverSportBean.getDistance());
                        sportDetailData.setPace(serverSportBean.getPace());
                        sportDetailData.setDuration(serverSportBean.getDuration());
                        sportDetailData.setSpeed(serverSportBean.getSpeed());

                        sportDetailData.setCadence(serverSportBean.getCadence());
                        sportDetailData.setStride(serverSportBean.getStride());
                        sportDetailData.setHeart(serverSportBean.getHeartRate());
                        sportDetailData.setAltitude(serverSportBean.getAltitude());
                        sportDetailData.setMaxStride(serverSportBean.getMaxStride());
                        sportDetailData.setMinStride(serverSportBean.getMinStride());

                        sportDetailData.setSpeedDetails(serverSportBean.getSpeedArr());
                        sportDetailData.setPaceDetails(serverSportBean.getPaceArr());

                        sportDetailData.setCalorieDetails(serverSportBean.getCalorieArr());
                        sportDetailData.setHeartDetails(serverSportBean.getHeartRateArr());
                        sportDetailData.setStepFrequencyDetails(serverSportBean.getCadenceArr());
                        sportDetailData.setStrideDetails(serverSportBean.getStrideArr());
                        sportDetailData.setSportTrajectoryDetails(serverSportBean.getCoordinateArr());
                        sportDetailData.setSport_id(serverSportBean.getExtSportId());


                        String strExt = serverSportBean.getExt();
                        if (!TextUtils.isEmpty(strExt)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(strExt);

                                sportDetailData.setMaxHeart(jsonObject.getInt("maxHeartRate"));
                                sportDetailData.setMinHeart(jsonObject.getInt("minHeartRate"));
                                sportDetailData.setMaxPace(jsonObject.getInt("maxPace"));
                                sportDetailData.setMinPace(jsonObject.getInt("minPace"));
                                sportDetailData.setMaxSpeed(jsonObject.getDouble("maxSpeed"));
                                sportDetailData.setMinSpeed(jsonObject.getDouble("minSpeed"));
                                sportDetailData.setMaxCadence(jsonObject.getInt("maxCadence"));
                                sportDetailData.setMinCadence(jsonObject.getInt("minCadence"));
                                sportDetailData.setHeartRateZoneArr(jsonObject.getString("heartRateZoneArr"));
                                sportDetailData.setFatloss(jsonObject.getInt("fatloss"));
                                sportDetailData.setRiseHeight(jsonObject.getInt("riseHeight"));
                                sportDetailData.setDropHeight(jsonObject.getInt("dropHeight"));
                                sportDetailData.setUpDistance(jsonObject.getInt("upDistance"));
                                sportDetailData.setMaxAltitude(jsonObject.getInt("maxAltitude"));
                                sportDetailData.setMinAltitude(jsonObject.getInt("minAltitude"));
                                sportDetailData.setAerobicEffect(jsonObject.getInt("aerobicEffect"));
                                sportDetailData.setAnaerobicEffect(jsonObject.getInt("anaerobicEffect"));
                                sportDetailData.setRecoveryTime(jsonObject.getInt("recoveryTime"));
                                sportDetailData.setHrRecovery(jsonObject.getInt("hrRecovery"));
                                sportDetailData.setVerSpeed(jsonObject.getInt("verSpeed"));
                                sportDetailData.setAvgHorSpeed(jsonObject.getInt("avgHorSpeed"));

                                sportDetailData.setGpsMinuteArr(jsonObject.getString("gpsMinuteArr"));
                                sportDetailData.setGpsRoundArr(jsonObject.getString("gpsRoundArr"));
                                sportDetailData.setGpsCoordinateArr(jsonObject.getString("gpsCoordinateArr"));

                                sportDetailData.setRoundDistance(jsonObject.getInt("roundDistance"));

                                sportDetailData.setLaps(jsonObject.getInt("laps"));
                                sportDetailData.setSwolf(jsonObject.getInt("swolf"));
                                sportDetailData.setAvgStrokes(jsonObject.getInt("avgStrokes"));
                                sportDetailData.setSwimStyle(jsonObject.getInt("swimStyle"));
                                sportDetailData.setPoolLength(jsonObject.getInt("poolLength"));
                                sportDetailData.setSwimDistance(jsonObject.getInt("swimDistance"));
                                sportDetailData.setSwimDuration(jsonObject.getInt("swimDuration"));
                                sportDetailData.setCycleDistance(jsonObject.getInt("cycleDistance"));
                                sportDetailData.setCycleDuration(jsonObject.getInt("cycleDuration"));

                                sportDetailData.setRunDistance(jsonObject.getInt("runDistance"));
                                sportDetailData.setRunDuration(jsonObject.getInt("runDuration"));
                                sportDetailData.setFirstTranDuration(jsonObject.getInt("firstTranDuration"));
                                sportDetailData.setSecondTranDuration(jsonObject.getInt("secondTranDuration"));
                                sportDetailData.setSwimSportId(jsonObject.getInt("swimSportId"));
                                sportDetailData.setCycleSportId(jsonObject.getInt("cycleSportId"));
                                sportDetailData.setRunSportId(jsonObject.getInt("runSportId"));


                            } catch (Exception e) {
                                LogUtils.log(TAG, "解析运动数据错误");
                            }
                        }


                        //上传到服务器成功 设置为true
                        sportDetailData.setUpload(true);
                        //设置times
                        sportDetailData.setSportTimes(DateUtils.dateTimeToMillis(serverSportBean.getDateTime()));
                        sportDetailData.setDateTimes(serverSportBean.getDateTime());
                        sportDetailData.setAltitudeDetails(TextUtils.isEmpty(serverSportBean.getAltitudeArr()) ? "" : serverSportBean.getAltitudeArr());
                        sportDetailData.setDeviceType(serverSportBean.getDeviceType());
                        sportDetailData.setSportIconUrl(TextUtils.isEmpty(serverSportBean.getTrajectoryChartUrl()) ? "" : serverSportBean.getTrajectoryChartUrl());
                        needSaveSportDataList.add(sportDetailData);
                        LogUtils.log(getClass().getSimpleName(), "time = "  + serverSportBean.getDateTime() + " ; distance = " + serverSportBean.getDistance());
                        sport_updateTime2 = DateUtils.updateTimeToMillis(serverSportBean.getUpdateTime());
                        if (sport_updateTime < sport_updateTime2) {
                            sport_updateTime = sport_updateTime2;
                            sport_updateTime1 = serverSportBean.getUpdateTime();
                        }
                    }
                }



                if (!TextUtils.isEmpty(sport_updateTime1)) {
                    SPUtils.put(context, "sport_updateTimes", sport_updateTime1);
                    SPUtils.put(context, "sport_updateTimes2", sport_updateTime);
                }


            }

        } else {
            //已过期 需要重新登录
            if (listBaseEntity.getCode() == 402) {
                //发出事件 提醒登录
                EventDispatcher.getDefault().post(new KeyValuePair("login_token_fail"));
            }
        }
        return needSaveSportDataList;

    }
    private void onLoginFailureThird(Throwable e) {

        if (view != null) {

            ((BaseDataView) view).showErrorMessage(context.getString(StringRes.string_login_fail));

        }
        String serverUserInfoStr = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, "");
        if (!TextUtils.isEmpty(serverUserInfoStr)) {
            ServerUserInfo serverUserInfo = new Gson().fromJson(serverUserInfoStr, ServerUserInfo.class);
            UserOperationManager.get().setServerUserInfo(serverUserInfo);

            EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
        }
    }
    private List<StepData> convertStepList(BaseEntity<List<ServerStepBean>> listBaseEntity, List<StepData> listStepData) {
        List<StepData> needSaveStepDataList = new ArrayList<>();
        LogUtils.print(TAG, "listBaseEntity" + listBaseEntity.toString());
        //成功
        if (listBaseEntity.isSuccess()) {

            LogUtils.print(TAG, "getStepData Success ");
            List<ServerStepBean> serverStepBeanList = listBaseEntity.getData();

            long step_updateTime ,step_updateTime2;
            String step_updateTime1;
            step_updateTime = 0;
            step_updateTime1 = "";
            if (serverStepBeanList != null && serverStepBeanList.size() > 0) {

                LogUtils.print(TAG, "data size = " + serverStepBeanList.size());


                for (ServerStepBean serverStepBean : serverStepBeanList) {
                    StepData stepData=null;
                    LogUtils.print(TAG, "serverStepBean = " + serverStepBean.toString());
                    for (StepData stepDatas : listStepData) {
                        if (serverStepBean.getDateTime().equals(stepDatas.getDateTimes()) && serverStepBean.getUid() == stepDatas.getMid()) {
                            stepData = stepDatas;
                            break;
                        }
                    }
                    //数据库存在此条数据的话，合并服务端的明细数据
                    if (stepData != null) {
                        stepData.setDateTimes(serverStepBean.getDateTime());
                        int step = stepData.getTotalStep();
                        double distance = stepData.getTotalDistance() * 1000;
                        double calorie = stepData.getTotalCalorie();
                        List<StepDetailData> stepDetailDataList = stepData.getStepDetails();
                        String strDetail = serverStepBean.getDetails();
                        if (!TextUtils.isEmpty(strDetail)) {

                            Type serverStepDetailTypes = new TypeToken<List<ServerStepDetailBean>>() {
                            }.getType();
                            List<ServerStepDetailBean> serverStepDetailBeans = new Gson().fromJson(strDetail, serverStepDetailTypes);
                            if (serverStepDetailBeans != null && serverStepDetailBeans.size() > 0) {
                                for (ServerStepDetailBean serverStepDetailBean : serverStepDetailBeans) {
                                    //判断记录是否为0
                                    if (serverStepDetailBean.getStep() > 0) {
                                        //服务端数据是否为空 为空的话赋值为日期+00:00:00
                                        String dateTime = serverStepDetailBean.getDateTime();
                                        if (TextUtils.isEmpty(dateTime)) {
                                            dateTime = serverStepBean.getDateTime() + " 00:00:00";
                                        }


                                        boolean isFind = false;
                                        for (StepDetailData stepDetailData1 : stepDetailDataList) {

                                            LogUtils.print(TAG, "stepDetailData1 = " + stepDetailData1.toString());

                                            String dateTimes = stepDetailData1.getDateTimes();
                                            if (TextUtils.isEmpty(dateTimes)) {
                                                dateTimes = DateUtils.millisToDateTime("" + stepDetailData1.getStepDetailTimestamp());
                                            }
                                            if (dateTimes.equals(dateTime) && stepDetailData1.getRealStep() > 0) {
                                                if (stepDetailData1.getRealStep() == serverStepDetailBean.getStep()) {
                                                    //满足条件  服务端存在步数数据  且手机端已存在此步数数据 标志为已上传
                                                    stepDetailData1.setUpload(true);

                                                }
                                                isFind = true;
                                                break;

                                            }


                                        }
                                        if (!isFind) {
                                            //手机端不存在  新建一条 步数数据为服务端数据 已上传

                                            StepDetailData stepDetailData2 = new StepDetailData();
                                            stepDetailData2.setUpload(true);
                                            stepDetailData2.setTimestamp(DateUtils.dateTimeToMillis(dateTime));
                                            stepDetailData2.setHour(Integer.parseInt(DateUtils.formatMillis(DateUtils.dateTimeToMillis(dateTime), "HH")));
                                            stepDetailData2.setDateTimes(dateTime);
                                            stepDetailData2.setRealStep(serverStepDetailBean.getStep());
                                            stepDetailData2.setRealCalorie(serverStepDetailBean.getCalories());
                                            stepDetailData2.setRealDistance(serverStepDetailBean.getDistance() / 1000.0d);
                                            stepDetailData2.setStepDetailTimestamp(DateUtils.dateToMillis(serverStepDetailBean.getDateTime()));
                                            stepDetailDataList.add(stepDetailData2);


                                            step = step + serverStepDetailBean.getStep();
                                            distance = distance + serverStepDetailBean.getDistance();
                                            calorie = calorie + serverStepDetailBean.getCalories();


                                        }
                                    }
                                }
                            }
                        }

                        stepData.setTotalStep(step);
                        stepData.setTotalCalorie(calorie);
                        stepData.setTotalDistance(distance / 1000d);
                        stepData.setUpload(true);
                        stepData.setStepDetails(stepDetailDataList);
                        LogUtils.print(TAG, "stepData = "+ stepData.toString());
                       needSaveStepDataList.add(stepData);
                    } else {
                        //新数据  直接存入数据库


                        StepData stepData1 = new StepData();
                        stepData1.setMid(serverStepBean.getUid());
                        stepData1.setMacAddress("");
                        stepData1.setTotalStep(serverStepBean.getStep());
                        stepData1.setTotalCalorie(serverStepBean.getCalories());
                        stepData1.setTotalDistance(serverStepBean.getDistance() / 1000.0d);
                        stepData1.setDateTimes(serverStepBean.getDateTime());
                        stepData1.setTimestamp(DateUtils.dateToMillis(serverStepBean.getDateTime()));
                        stepData1.setStepDetailTimestamp(DateUtils.dateToMillis(serverStepBean.getDateTime()));
                        stepData1.setDeviceType(0);
                        stepData1.setUpload(true);


                        List<StepDetailData> stepDetailDataList1 = new ArrayList<>(1);
                        String strDetail = serverStepBean.getDetails();
                        if (!TextUtils.isEmpty(strDetail)) {

                            Type serverStepDetailTypes = new TypeToken<List<ServerStepDetailBean>>() {
                            }.getType();
                            List<ServerStepDetailBean> serverStepDetailBeans = new Gson().fromJson(strDetail, serverStepDetailTypes);
                            if (serverStepDetailBeans != null && serverStepDetailBeans.size() > 0) {
                                for (ServerStepDetailBean serverStepDetailBean : serverStepDetailBeans) {
                                    StepDetailData stepDetailData2 = new StepDetailData();
                                    stepDetailData2.setUpload(true);

                                    if (TextUtils.isEmpty(serverStepDetailBean.getDateTime())) {
                                        //服务端时间数据为空  设为当天 00:00:00

                                        stepDetailData2.setTimestamp(DateUtils.dateTimeToMillis(serverStepBean.getDateTime() + " 00:00:00"));
                                        stepDetailData2.setHour(0);
                                        stepDetailData2.setDateTimes(serverStepBean.getDateTime() + " 00:00:00");

                                    } else {
                                        //正常赋值
                                        stepDetailData2.setTimestamp(DateUtils.dateTimeToMillis(serverStepDetailBean.getDateTime()));
                                        stepDetailData2.setHour(Integer.parseInt(DateUtils.formatMillis(DateUtils.dateTimeToMillis(serverStepDetailBean.getDateTime()), "HH")));
                                        stepDetailData2.setDateTimes(serverStepDetailBean.getDateTime());

                                    }


                                    stepDetailData2.setRealStep(serverStepDetailBean.getStep());
                                    stepDetailData2.setRealCalorie(serverStepDetailBean.getCalories());
                                    stepDetailData2.setRealDistance(serverStepDetailBean.getDistance() / 1000.0d);
                                    stepDetailData2.setStepDetailTimestamp(DateUtils.dateToMillis(serverStepBean.getDateTime()));
                                    stepDetailDataList1.add(stepDetailData2);
                                }
                            }
                        }
                        stepData1.setStepDetails(stepDetailDataList1);
                        LogUtils.print(TAG, "stepData2 = " + stepData1.toString());
                        needSaveStepDataList.add(stepData1);

                    }

                    step_updateTime2 = DateUtils.updateTimeToMillis(serverStepBean.getUpdateTime());
                    if (step_updateTime < step_updateTime2) {
                        step_updateTime = step_updateTime2;
                        step_updateTime1 = serverStepBean.getUpdateTime();
                    }
                }

                if (!TextUtils.isEmpty(step_updateTime1)) {
                    SPUtils.put(context, "step_updateTimes", step_updateTime1);
                    SPUtils.put(context, "step_updateTimes2", step_updateTime);
                }
                LogUtils.print(TAG, "needSaveStepDataList = " + needSaveStepDataList.size());
            }
        } else {
            LogUtils.print(TAG, "getStepData fail ");
            //已过期 需要重新登录
            if (listBaseEntity.getCode() == 402) {
                //发出事件 提醒登录
                EventDispatcher.getDefault().post(new KeyValuePair("login_token_fail"));
            }

        }
        return   needSaveStepDataList;

    }
    private static void postTodayStepData(List<StepData> needSaveStepDataList) {
        if (needSaveStepDataList != null && needSaveStepDataList.size() > 0) {
            String today = DateUtils.formatDate(new Date());
            for (StepData stepData : needSaveStepDataList) {
                if (stepData.getDateTimes().equals(today)) {
                    LogUtils.print(TAG, "today stepData  = " + stepData.toString());
                    EventDispatcher.getDefault().post(new KeyValuePair("receive_response_step_data", stepData));
                    break;
                }
            }
        }
    }
}
