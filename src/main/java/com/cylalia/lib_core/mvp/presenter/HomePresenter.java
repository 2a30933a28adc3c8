/*
 * Loads what the main screen shows: app notices, notification records, the device adapter profile,
 * app configuration, weather, sport records, the unread count, the VIP total and saved ECG
 * reports. Each network call goes through the DeviceDataApi model, is registered with
 * addDisposable and answers the MainView from a result or error handler. loadDeviceAdapterData
 * stores its profile in UserOperationManager, where loadWeather and loadVipTotal read it back, so
 * they see the device's features only after that load. Weather and app configuration are cached,
 * and they are requested again only when stale.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import contract2.DeviceDataApi;
import contract2.MainPresenter;
import contract2.MainView;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.List;

import app.health.data.AppDataRepository;

/**
 * 功能：主页数据获取
 */
public class HomePresenter extends BluetoothDataPresenter implements MainPresenter {
    /**
     * Set while a weather request is in flight, so repeated loadWeather calls return early. Each
     * exit path after it is set clears it again, either at the token check or in the weather
     * handlers.
     */
    private boolean weatherRequesting = false;

    public HomePresenter(MainView view) {
        super(view);
    }

    @Override
    protected DeviceDataApi createModel() {
        return new AppDataRepository(context);
    }

    @Override
    public void saveNotifyRecord(AppNotifyRecord record) {
        ((DeviceDataApi) model).saveNotifyRecord(record);
    }

    @Override
    public List loadNotifyRecords(long timestamp) {
        return ((DeviceDataApi) model).queryNotifyRecords(timestamp);
    }

    @Override
    public void loadAppNotices(Integer number,Integer pid) {
        addDisposable(((DeviceDataApi) model).queryNotify(number,pid).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleListResult(entity), e->handleListError(e)));
    }

    @Override
    public DeviceAdapterData loadDeviceAdapterData() {
        // Returns null unless a device is bound and both the watch type and the firmware code are
        // stored. The defaults -1 and "-1" mark missing values, so WATCH=-1 yields null without a
        // query.
        boolean bindDevice = (Boolean) SPUtils.get(context, "bind_device", false);
        if(bindDevice){
            int watch = (int) SPUtils.get(context, "WATCH", -1);
            String firmwareVersion = (String)SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "-1");
            // A stored firmware value that is not a decimal integer makes parseInt throw
            // NumberFormatException.
            int firmwareCode = Integer.parseInt(firmwareVersion);
            if(watch!=-1&&firmwareCode!=-1){
                DeviceAdapterData adapterData = ((DeviceDataApi) model).queryDeviceAdapter(watch, firmwareCode);
                // The cached profile is what loadWeather and loadVipTotal read later.
                UserOperationManager.get().setDeviceAdapterData(adapterData);
                return adapterData;
            }
        }
        return null;
    }

    @Override
    public void loadAppConfig() {
        // The cached config is reused when its timestamp formats to the same date string as today.
        // A config saved late yesterday fails this comparison and triggers a fresh request.
        AppConfigData localConfig = ((DeviceDataApi) model).getLocalAppConfig();
        if(localConfig!=null){
            long timestamp = localConfig.getTimestamp();
            String loadDate = DateUtils.formatDate(new Date(timestamp));
            String formatDate = DateUtils.formatDate(new Date());
            if(loadDate.equals(formatDate)){//当天内不再请求
                if(view!=null){
                    ((MainView) view).onResponseDiscoverSuccess(localConfig);
                }
                return;
            }
        }
        UserOperationManager.get().getToken();
        addDisposable(((DeviceDataApi) model).getAppConfig().compose(RxSchedulers.ioToMainTransformer()).subscribe(new Consumer<BaseEntity<AppConfigData>>() {
            @Override
            public void accept(BaseEntity<AppConfigData> entity) throws Exception {
                if(entity.isSuccess()){
                    AppConfigData data = entity.getData();
                    if (data != null) {
                        // The fetched config is stamped with the current time, so the next
                        // loadAppConfig can tell whether it is from today. It takes the local
                        // row's id, or null when nothing was stored, before being saved.
                        data.setTimestamp(System.currentTimeMillis());
                        data.setId(localConfig==null?null:localConfig.getId());
                        ((DeviceDataApi) model).saveAppConfig(data);
                        // The fetch time is also kept in preferences under "discover_timestamp".
                        SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                        if(view!=null){
                            ((MainView) view).onResponseDiscoverSuccess(data);
                        }
                    }
                }
            }
        }, e-> ignoreError3(e)));
    }

    //忽略错误
    private static void ignoreError3(Throwable e) {

    }

    @Override
    public void loadWeather(double lat, double lon) {
        // A second call while a request is pending is dropped.
        if(weatherRequesting){
           return;
        }
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // Without an adapter profile, or when the profile reports no weather forecast, no request
        // is made. The flag is not set yet, so nothing needs resetting.
        if(deviceAdapterData==null||!deviceAdapterData.getWeatherForecast()){
            return;
        }
        weatherRequesting = true;
        // Longitude comes first, so lon 116.4 and lat 39.9 give "116.4,39.9".
        String lonlat =  lon + "," + lat;
        String weatherDay = (String) SPUtils.get(context, "weather_day", "");
        String weatherInfo = (String) SPUtils.get(context, "weather_info", "");
        long timestamp = System.currentTimeMillis();
        // Without a stored time the default is one hour in the past. That makes the age check
        // below exactly 3600000 ms, which counts as stale.
        long weatherTimestamp = (long) SPUtils.get(context, "weather_timestamp", timestamp-3600_000);

        String day = DateUtils.formatCurrentDate("MMdd");
        boolean requestNet = true;
        // With no cached JSON, requestNet stays true. Otherwise a fetch is needed when the cache
        // has no daily entries, was saved on a different MMdd day, is at least an hour old or, for
        // hourly devices, lacks hourly data. Example: cached at 10:00 today with daily data and
        // now 10:45, the elapsed time is 2700000 ms, so no request is made.
        if (!TextUtils.isEmpty(weatherInfo)) {
            HeWeatherBean heWeatherBean = new Gson().fromJson(weatherInfo, HeWeatherBean.class);
            boolean netOutTimeInterval = timestamp - weatherTimestamp >= 3600_000;
            if(deviceAdapterData.isHasWeatherHour()){//如果表需要显示小时数据
                requestNet = heWeatherBean == null ||heWeatherBean.getDaily()==null||heWeatherBean.getDaily().size()<=0||weatherDay == null || "".equals(weatherDay) || !weatherDay.equals(day)||netOutTimeInterval||heWeatherBean.getHour()==null;
            }else{
                requestNet = heWeatherBean == null ||heWeatherBean.getDaily()==null||heWeatherBean.getDaily().size()<=0||weatherDay == null || "".equals(weatherDay) || !weatherDay.equals(day)||netOutTimeInterval;
            }
        }
        String token = UserOperationManager.get().getToken();
        // The flag is cleared on this early exit because no handler will run.
        if (!requestNet || token == null || "".equals(token)) {
            weatherRequesting = false;
            return;
        }
        // Firmware defaults to "0" here, unlike the "-1" in loadDeviceAdapterData, so a missing
        // value still sends a request.
        String firmwareVersion = (String)SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        int firmwareCode = Integer.parseInt(firmwareVersion);
        // day and timestamp are captured now and passed on, so the cache records the request's
        // start time, not its response time.
        addDisposable(((DeviceDataApi) model).queryWeather(token, lonlat,"m", firmwareCode, watchType).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleWeatherResult(day,timestamp,entity), e->handleWeatherError(e)));
    }

    /**
     * Hands the user's stored sport records to the view, which checks the sport medals again
     * (onResponseAllSport).
     */
    @Override
    public void refreshData() {
        if (view != null) {
            ((MainView) view).onResponseAllSport(((DeviceDataApi) model).getSportDetailList());
        }
    }

    @Override
    public void loadUnreadCount() {
        addDisposable(((DeviceDataApi) model).queryReplay().compose(RxSchedulers.ioToMainTransformer()).subscribe(result->handleCountResult(result),err->handleCountError(err)));
    }

    @Override
    public void loadVipTotal() {
        // Without an adapter profile, both the number and the plan id are sent as 0.
        int number = 0;
        int pid = 0;
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if(deviceAdapterData!=null){
            number = deviceAdapterData.getNumber();
            pid = deviceAdapterData.getDevicePlan();
        }
        addDisposable(((DeviceDataApi) model).queryVipTotal(number,pid).compose(RxSchedulers.ioToMainTransformer()).subscribe(result->handleVipResult(result),err->handleVipError(err)));
    }

    @Override
    public void uploadEcgReport(EcgReportData data) {
        // The report is saved synchronously on the calling thread before any stream starts. A null
        // return becomes an IllegalStateException, so the failure reaches handleReportError.
        EcgReportData saved = ((DeviceDataApi) model).saveEcgReport(data);
        Flowable<EcgReportData> source = saved != null ? Flowable.just(saved) : Flowable.<EcgReportData>error(new IllegalStateException("report not saved"));
        addDisposable(source.compose(RxSchedulers.ioToMainTransformer()).subscribe(item->handleReportResult(item), e->handleReportError(e)));
    }

    private void handleReportResult(EcgReportData data) {
        if(data!=null){
            if(view!=null){
                ((MainView) view).onSaveEcgReportDataSuccess(data);
            }
        }else{
            if(view!=null){
                ((MainView) view).onSaveEcgReportDataFail();
            }
        }
    }

    private void handleReportError(Throwable e) {
        if(view!=null){
            ((MainView) view).onSaveEcgReportDataFail();
        }
    }

    private void handleListResult(BaseEntity entity){
        // A null or unsuccessful entity reports failure. Otherwise the data is passed to the view
        // as a raw List.
        if(entity!=null&&entity.isSuccess()){
            if(view!=null){
                ((MainView) view).onAppNotifyDataReceived((List) entity.getData());
            }
        }else{
            if(view!=null){
                ((MainView) view).onResponseAppNotifyFail();
            }
        }
    }

    private void handleListError(Throwable e) {
        LogUtils.error("hq",e.getMessage());
        if(view!=null){
            ((MainView) view).onResponseAppNotifyFail();
        }
    }

    private void handleCountError(Throwable e) {
        if(view!=null){
            ((MainView) view).showCountError();
        }
    }

    private void handleCountResult(BaseEntity<Integer> entity) {
        if(entity!=null&&entity.isSuccess()){
            if(view!=null){
                ((MainView) view).onResponseUnreadCount(entity.getData());
            }
        }else{
            if(view!=null){
                ((MainView) view).showCountError();
            }
        }
    }

    private void handleVipResult(BaseEntity<VipTotal> entity){
        // A failed VIP response clears the VIP total in the view rather than showing an error.
        if(entity!=null&&entity.isSuccess()){
            if(view!=null){
                ((MainView) view).onVipTotalLoaded(entity.getData());
            }
        }else{
            if(view!=null){
                ((MainView) view).onVipTotalCleared();
            }
        }
    }

    private void handleVipError(Throwable e) {
        if(view!=null){
            ((MainView) view).onVipTotalCleared();
        }
    }

    private void handleWeatherError(Throwable e) {
        // Clearing the flag lets the next loadWeather call try again.
        weatherRequesting = false;
        if(view!=null){
            ((MainView) view).onResponseWeatherInfoFail();
        }
    }

    private void handleWeatherResult(String day, long timestamp,BaseEntity<HeWeatherBean> entity){
        // On success the bean is written as JSON together with the request day and start time,
        // which loadWeather's cache check reads. It is posted on the EventBus as
        // "receive_weather_info" instead of going to the view.
        if (entity.isSuccess()) {
            HeWeatherBean result = entity.getData();
            SPUtils.edit(context).putString("weather_info", new Gson().toJson(result)).putString("weather_day", day).putLong("weather_timestamp",timestamp).apply();
            EventBus.getDefault().post(new KeyValuePair("receive_weather_info", result));
            weatherRequesting = false;
        } else {
            weatherRequesting = false;
            if(view!=null){
                ((MainView) view).onResponseWeatherInfoFail();
            }
        }
    }
}
