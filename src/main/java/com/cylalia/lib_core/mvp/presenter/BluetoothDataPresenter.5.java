package com.cylalia.lib_core.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerTempBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.Logger;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.WatchBleManager;
import contract2.BaseDataView;
import contract2.HealthDataApi;
import contract2.HealthDataView;
import base.BasePresenter;
import event.EventDispatcher;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import res.StringRes;

public abstract class BluetoothDataPresenter extends BasePresenter implements HealthDataView {
  private static final String TAG = BluetoothDataPresenter.class.getSimpleName();
  protected Handler handler = new Handler();

  private void onLoginError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).showLoginFail(this.context.getString(StringRes.string_login_fail));
    }
    String defVal = "";
    String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
    if (!TextUtils.isEmpty(userInfo)) {
      ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
    }
  }

  private static int compareByTimestampDesc(TemperatureDetailData o1, TemperatureDetailData o2) {
    return (int) (o2.getTimestamp() - o1.getTimestamp());
  }

  private List mergeServerTemperatureData(BaseEntity baseEntity, List listData) {
    if (baseEntity.isSuccess()) {
      List<ServerTempBean> serverTempBeans = (List<ServerTempBean>) baseEntity.getData();
      if (serverTempBeans != null && serverTempBeans.size() > 0) {
        String updateTimes = "";
        long maxUTime = 0;
        for (ServerTempBean bean : serverTempBeans) {
          if (bean.getAvg() > 0 && bean.getMax() > 0 && bean.getMin() > 0) {
            boolean hasSame = false;
            for (Object each : listData) {
              TemperatureData data = (TemperatureData) each;
              if (bean.getDateTime().equals(data.getDateTimes())
                && bean.getUid() == data.getMid()) {
                hasSame = true;
                String details = bean.getDetails();
                if (!TextUtils.isEmpty(details)) {
                  List<TemperatureDetailData> detailDatas = data.getTempDetailData();
                  // each entry is "bodyTemp-shellTemp|dateTime"
                  String[] arr = details.split(",");
                  for (String s : arr) {
                    String[] params = s.split("\\|");
                    String temps = params[0];
                    String[] tempStr = temps.split("-");
                    double bodyTemp = Double.parseDouble(tempStr[0]);
                    double shellTemp = Double.parseDouble(tempStr[1]);
                    String dTime = params[1];
                    boolean hasSame2 = false;
                    for (TemperatureDetailData detailData : detailDatas) {
                      if (detailData.getDateTimes()
                        .equals(dTime)) {
                        int compare1 = Double.compare(detailData.getBodyTemp(), bodyTemp);
                        int compare2 = Double.compare(detailData.getShellTemp(), shellTemp);
                        if (compare1 == 0 && compare2 == 0) {
                          detailData.setUpload(true);
                        }
                        hasSame2 = true;
                        break;
                      }
                    }
                    if (!hasSame2) {
                      TemperatureDetailData detailData2 = new TemperatureDetailData();
                      detailData2.setBodyTemp(bodyTemp);
                      detailData2.setShellTemp(shellTemp);
                      detailData2.setDateTimes(dTime);
                      detailData2.setTimestamp(DateUtils.parseTimestamp(dTime, "yyyy-MM-dd HH:mm:ss"));
                      detailData2.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                      detailData2.setUpload(true);
                      detailDatas.add(detailData2);
                    }
                  }
                  Collections.sort(detailDatas, (o1, o2) -> compareByTimestampDesc(o1, o2));
                  double minBodyTemp = 0;
                  double maxBodyTemp = 0;
                  double avgBodyTemp;
                  double sumBodyTemp = 0;
                  double minShellTemp = 0;
                  double maxShellTemp = 0;
                  double avgShellTemp = 0;
                  double sumShellTemp = 0;
                  for (int i = 0; i < detailDatas.size(); i++) {
                    TemperatureDetailData detailData = detailDatas.get(i);
                    double bodyTemp = detailData.getBodyTemp();
                    double shellTemp = detailData.getShellTemp();
                    if (i == 0) {
                      minBodyTemp = bodyTemp;
                      minShellTemp = shellTemp;
                    } else {
                      if (Double.compare(minBodyTemp, bodyTemp) > 0) {
                        minBodyTemp = bodyTemp;
                      }
                      if (Double.compare(minShellTemp, shellTemp) > 0) {
                        minShellTemp = shellTemp;
                      }
                    }
                    if (Double.compare(maxBodyTemp, bodyTemp) < 0) {
                      maxBodyTemp = bodyTemp;
                    }
                    if (Double.compare(maxShellTemp, shellTemp) < 0) {
                      maxShellTemp = shellTemp;
                    }
                    sumBodyTemp += bodyTemp;
                    sumShellTemp += shellTemp;
                  }
                  if (minBodyTemp > 0) {
                    data.setMinTemp(minBodyTemp);
                  }
                  if (maxBodyTemp > 0) {
                    data.setMaxTemp(maxBodyTemp);
                  }
                  if (minShellTemp > 0) {
                    data.setMinShellTemp(minShellTemp);
                  }
                  if (maxShellTemp > 0) {
                    data.setMaxShellTemp(maxShellTemp);
                  }
                  avgBodyTemp = detailDatas.size() > 0 ? sumBodyTemp / detailDatas.size() : 0;
                  data.setAvgTemp(avgBodyTemp);
                  avgShellTemp = detailDatas.size() > 0 ? sumShellTemp / detailDatas.size() : 0;
                  data.setAvgShellTemp(avgShellTemp);
                  data.setTempDetailData(detailDatas);
                }
                break;
              }
            }
            if (!hasSame) {
              TemperatureData data = new TemperatureData();
              data.setMid(bean.getUid());
              data.setMacAddress("");
              data.setAvgTemp(bean.getAvg());
              data.setMaxTemp(bean.getMax());
              data.setMinTemp(bean.getMin());
              data.setBodyTemp(bean.getAvg());

              data.setAvgShellTemp(bean.getAvgShellTemp());
              data.setMaxShellTemp(bean.getMaxShellTemp());
              data.setMinShellTemp(bean.getMinShellTemp());
              data.setShellTemp(bean.getAvgShellTemp());

              data.setDateTimes(bean.getDateTime());
              data.setTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
              data.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));

              data.setUpload(true);
              String details = bean.getDetails();
              List<TemperatureDetailData> details2 = new ArrayList<>();
              if (!TextUtils.isEmpty(details)) {
                String[] arr = details.split(",");
                for (String s : arr) {
                  String[] params = s.split("\\|");
                  String temps = params[0];
                  String[] tempStr = temps.split("-");
                  double bodyTemp = Double.parseDouble(tempStr[0]);
                  double shellTemp = Double.parseDouble(tempStr[1]);
                  String dTime = params[1];
                  TemperatureDetailData detailData2 = new TemperatureDetailData();
                  detailData2.setBodyTemp(bodyTemp);
                  detailData2.setShellTemp(shellTemp);
                  detailData2.setDateTimes(dTime);
                  detailData2.setTimestamp(DateUtils.parseTimestamp(dTime, "yyyy-MM-dd HH:mm:ss"));
                  detailData2.setDetailTimestamp(DateUtils.dateToTimestamp(bean.getDateTime()));
                  detailData2.setUpload(true);
                  details2.add(detailData2);
                }
              }
              data.setTempDetailData(details2);
              listData.add(data);
            }
            long cTime = DateUtils.dateTimeToTimestamp(bean.getUpdateTime());
            if (maxUTime < cTime) {
              maxUTime = cTime;
              updateTimes = bean.getUpdateTime();
            }
          }
        }
        if (!TextUtils.isEmpty(updateTimes)) {
          SPUtils.put(context, "temperature_updateTimes", updateTimes);
          SPUtils.put(context, "temperature_updateTimes2", maxUTime);
        }
      }
    } else if (baseEntity.getCode() == 402) {
      EventDispatcher.getDefault().post(new KeyValuePair("login_token_fail"));
    }
    return listData;
  }

  private void onEmailLoginResult(String email, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
      serverUserInfo.setPhone(email);
      Logger.info(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      SPUtils.put(context, SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo));
      if (this.view != null) {
        ((BaseDataView) this.view).onLoginSuccess();
      }
      EventDispatcher.getDefault().post(new KeyValuePair("login_success"));
    } else {
      showLoginError(baseEntity);
      String defVal = "";
      String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
      if (!TextUtils.isEmpty(userInfo)) {
        ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
        UserOperationManager.get().setServerUserInfo(serverUserInfo);
        EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
      }
    }
  }

  private void onStepDataError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).showNoStepData();
    }
  }

  private void onForgetEmailCodeRequestEnd() {
    if (this.view != null) {
      ((BaseDataView) this.view).hideLoading();
    }
  }

  private void onRegisterEmailCodeRequestEnd() {
    if (this.view != null) {
      ((BaseDataView) this.view).hideLoading();
    }
  }

  private void onForgetEmailCodeResult(BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      if (this.view != null) {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_verification_code_is_send_to_email));
        ((BaseDataView) this.view).onForgetEmailCodeSent();
      }
    } else if (this.view != null) {
      if (baseEntity.getCode() == 2) {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_incorrect_email_format));
      } else if (baseEntity.getCode() == 3) {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_email_already_exists));
      } else if (baseEntity.getCode() == 4) {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_email_does_not_exists));
      } else {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_get_verification_code_fail));
      }
      ((BaseDataView) this.view).onForgetEmailCodeFail(baseEntity.getCode());
    }
  }

  private void onForgetEmailCodeError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_get_verification_code_fail));
    }
    Logger.error(getClass().getSimpleName(), "sendForgetEmailVerifyCode = " + er.getMessage());
  }

  private void onRegisterEmailCodeError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_get_verification_code_fail));
    }
    Logger.error(getClass().getSimpleName(), "sendRegisterEmailVerifyCode = " + er.getMessage());
  }

  private void onRegisterEmailCodeResult(BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      if (this.view != null) {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_verification_code_is_send_to_email));
        ((BaseDataView) this.view).onRegisterEmailCodeSent();
      }
    } else if (this.view != null) {
      if (baseEntity.getCode() == 2) {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_incorrect_email_format));
      } else if (baseEntity.getCode() == 3) {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_email_already_exists));
      } else if (baseEntity.getCode() == 4) {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_email_does_not_exists));
      } else {
        ((BaseDataView) this.view).showMessage(this.context.getString(StringRes.string_get_verification_code_fail));
      }
    }
  }

  private void onGoogleIdLoginError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).showLoginFail(this.context.getString(StringRes.string_login_fail));
    }
    String defVal = "";
    String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
    if (!TextUtils.isEmpty(userInfo)) {
      ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
    }
  }

  private void onGoogleLoginResult(BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
      Logger.info(getClass().getSimpleName(), "google server user data = " + serverUserInfo.toString());
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      SPUtils.edit(context).putString(SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo))
        .putString("google_id", serverUserInfo.getGoogleId())
        .apply();
      if (this.view != null) {
        ((BaseDataView) this.view).onLoginSuccess();
      }
      EventDispatcher.getDefault().post(new KeyValuePair("login_success"));
    } else {
      showLoginError(baseEntity);
      String defVal = "";
      String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
      if (!TextUtils.isEmpty(userInfo)) {
        ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
        UserOperationManager.get().setServerUserInfo(serverUserInfo);
        EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
      }
    }
  }

  private void onGoogleIdLoginResult(String googleId, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
      Logger.info(getClass().getSimpleName(), "google server user data = " + serverUserInfo.toString());
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      SPUtils.edit(context).putString(SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo))
        .putString("google_id", googleId)
        .apply();
      if (this.view != null) {
        ((BaseDataView) this.view).onLoginSuccess();
      }
      EventDispatcher.getDefault().post(new KeyValuePair("login_success"));
    } else {
      showLoginError(baseEntity);
      String defVal = "";
      String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
      if (!TextUtils.isEmpty(userInfo)) {
        ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
        UserOperationManager.get().setServerUserInfo(serverUserInfo);
        EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
      }
    }
  }

  private void onPasswordLoginResult(String email, String password, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      ServerUserInfo serverUserInfo = (ServerUserInfo) baseEntity.getData();
      serverUserInfo.setPhone(email);
      // logged before the password is attached so it never reaches the log
      Logger.info(getClass().getSimpleName(), "email server user data = " + serverUserInfo.toString());
      serverUserInfo.setPassword(password);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      SPUtils.put(context, SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo));
      if (this.view != null) {
        ((BaseDataView) this.view).onLoginSuccess();
      }
      EventDispatcher.getDefault().post(new KeyValuePair("login_success"));
    } else {
      showLoginError(baseEntity);
      String defVal = "";
      String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
      if (!TextUtils.isEmpty(userInfo)) {
        ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
        UserOperationManager.get().setServerUserInfo(serverUserInfo);
        EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
      }
    }
  }

  private void onPasswordLoginError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).showLoginFail(this.context.getString(StringRes.string_login_fail));
    }
    String defVal = "";
    String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
    if (!TextUtils.isEmpty(userInfo)) {
      ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
    }
  }

  private void onEmailLoginError(Throwable er) {
    if (this.view != null) {
      ((BaseDataView) this.view).showLoginFail(this.context.getString(StringRes.string_login_fail));
    }
    String defVal = "";
    String userInfo = (String) SPUtils.get(context, SPUtils.SERVER_USER_INFO, defVal);
    if (!TextUtils.isEmpty(userInfo)) {
      ServerUserInfo serverUserInfo = new Gson().fromJson(userInfo, ServerUserInfo.class);
      UserOperationManager.get().setServerUserInfo(serverUserInfo);
      EventDispatcher.getDefault().post(new KeyValuePair("login_fail"));
    }
  }

  private static void postLatestTemperature(List listData) {
    if (listData != null && listData.size() > 0) {
      TemperatureData data = (TemperatureData) listData.get(listData.size() - 1);
      EventDispatcher.getDefault().post(new KeyValuePair("receive_response_temp_data", data));
    }
  }

  private void saveTemperatureList(List listData) {
    ((HealthDataApi) dataApi).saveTemperatureData(listData);
  }

  private static void onUpdateStepDataError(Throwable er) {
    Logger.error(TAG, "updateStepData error = " + er.getMessage());
  }

  private void onUpdateTemperatureDataError(Throwable er) {
    Logger.error(getClass().getSimpleName(), "updateTemperatureData error = " + er.getMessage());
  }

  private void onStepDataLoaded(List dayList) {
    if (dayList != null && dayList.size() > 0) {
      StepData stepData = (StepData) dayList.get(0);
      if (view != null) {
        ((BaseDataView) this.view).showStepData(((HealthDataApi) dataApi).convertStepData(stepData));
      }
    } else {
      if (view != null) {
        ((BaseDataView) this.view).showNoStepData();
      }
    }
  }

  private void onUpdateUserInfoResult(ServerUserInfo serverUserInfo, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      serverUserInfo.setFinishBaseSetting(true);
      SPUtils.put(context, SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo));
      EventDispatcher.getDefault().post(new KeyValuePair("receive_change_user_info"));
      if (this.view != null) {
        ((BaseDataView) this.view).onUserInfoUpdated();
      }
    } else {
      if (this.view != null) {
        ((BaseDataView) this.view).onUserInfoUpdateFail();
      }
    }
  }

  private void saveDeviceInfo(ServerUserInfo serverUserInfo, int deviceType, int watchType,
    String firmware, String address, String deviceName, BaseEntity baseEntity) {
    if (baseEntity.isSuccess()) {
      if (baseEntity.getData() != null) {
        SPUtils.edit(context).putString(SPUtils.SERVER_USER_INFO, new Gson().toJson(serverUserInfo)).apply();
        DeviceAdapterData data = (DeviceAdapterData) baseEntity.getData();

        SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", data.getNumber() + "");

        ((HealthDataApi) dataApi).saveDeviceAdapterData(data);
        int uid = serverUserInfo.getUid();
        ServerUserInfo.ServerUserDevice serverUserDevice =
          new ServerUserInfo.ServerUserDevice(uid, deviceType, watchType, firmware, address, deviceName);
        serverUserInfo.setDevice(serverUserDevice);
      }
    }
  }

  private void handleBindDeviceResult(BaseEntity baseEntity) {
    Logger.info(getClass().getSimpleName(), "bindDevice = " + baseEntity.toString());
    if (this.view != null) {
      ((BaseDataView) this.view).hideLoading();
    }
    if (baseEntity.isSuccess() && baseEntity.getData() != null) {
      DeviceAdapterData d = (DeviceAdapterData) baseEntity.getData();
      UserOperationManager.get().setDeviceAdapterData(d);
      if (d.isSn() && WatchBleManager.getInstance().getWatchType() == 10) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> onBindTimeout(), 5000);
        WatchBleManager.getInstance().getJ2Helper().requestSn();
      } else {
        if (this.view != null) {
          ((BaseDataView) this.view).onBindDeviceSuccess(d);
        }
        SPUtils.edit(context).putBoolean("bind_device", true).apply();
        EventDispatcher.getDefault().post(new KeyValuePair("change_device_adapter_info"));
        if (WatchBleManager.getInstance().getWatchType() == 9
          || WatchBleManager.getInstance().getWatchType() == 10) {
          EventDispatcher.getDefault().post(new KeyValuePair("auto_syn_frk_data"));
        }
        EventDispatcher.getDefault().post(new KeyValuePair("bind_success", null));
      }
    } else {
      EventDispatcher.getDefault().post(new KeyValuePair("bind_fail", null));
      if (baseEntity.getCode() == 402) {
        EventDispatcher.getDefault().post(new KeyValuePair("login_token_fail"));
      } else if (baseEntity.getCode() == 17) {
        EventDispatcher.getDefault().post(new KeyValuePair("adapter_not_found"));
      } else {
        clearDeviceBinding();
        if (this.view != null) {
          ((BaseDataView) this.view).onBindDeviceFail();
        }
      }
    }
  }

  private void onBindTimeout() {
    clearDeviceBinding();
    DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
    if (adapterData != null) {
      ((HealthDataApi) dataApi).deleteDeviceAdapterData(adapterData);
    }
    UserOperationManager.get().setDeviceAdapterData(null);
    AppUtils.showToast(AppUtils.getString(StringRes.string_timeout));

    EventDispatcher.getDefault().post(new KeyValuePair("bind_fail", null));
  }

}
