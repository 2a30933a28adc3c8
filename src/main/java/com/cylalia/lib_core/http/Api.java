package com.cylalia.lib_core.http;

import com.cylalia.lib_core.bean.appstore.AppMarket;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.health.HealthReportResponse;
import com.cylalia.lib_core.bean.help.FeedBackItem;
import com.cylalia.lib_core.bean.help.FeedbackRecord;
import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.bean.palying.Palying;
import com.cylalia.lib_core.bean.palying.PalyingInfo;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.PayStatus;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.AmzMacBean;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.cylalia.lib_core.http.bean.AppNotify;
import com.cylalia.lib_core.http.bean.BannerBean;
import com.cylalia.lib_core.http.bean.CourseHistoryPlan;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.cylalia.lib_core.http.bean.DiscoverTabBean;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.GpsFileInfo;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.http.bean.MusicResponse;
import com.cylalia.lib_core.http.bean.MyQRCodeResp;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.PlanExtra;
import com.cylalia.lib_core.http.bean.RedeemCodeResult;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.http.bean.ServerBloodBean;
import com.cylalia.lib_core.http.bean.ServerClockDialBean;
import com.cylalia.lib_core.http.bean.ServerClockDialGroupBean;
import com.cylalia.lib_core.http.bean.ServerDeviceLogoBean;
import com.cylalia.lib_core.http.bean.ServerGlucoseBean;
import com.cylalia.lib_core.http.bean.ServerHeartBean;
import com.cylalia.lib_core.http.bean.ServerOxygenBean;
import com.cylalia.lib_core.http.bean.ServerSleepBean;
import com.cylalia.lib_core.http.bean.ServerSportBean;
import com.cylalia.lib_core.http.bean.ServerStepBean;
import com.cylalia.lib_core.http.bean.ServerTempBean;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.http.bean.SleepMusicResponse;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.UploadImgEntry;
import com.cylalia.lib_core.http.bean.VipConfig;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.http.bean.WatchFaceCustomBean;
import com.cylalia.lib_core.http.bean.WeightInfo;
import com.cylalia.lib_core.http.bean.WeightPlanInfo;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's backend, as ApiRetrofit creates it. Paths are relative to ApiRetrofit.BASE_URL; the
 * caller's login token travels in the "token" header. Every answer is a BaseEntity envelope,
 * except the calls given a full @Url, which reach outside services and return their raw body.
 */
public interface Api {

    @POST("app/addCoursePlan")
    Flowable<BaseEntity<Object>> addCoursePlan(@Header("token") String token, @Body RequestBody body);

    @POST("app/addFeedBack")
    Flowable<BaseEntity<Object>> addFeedBack(@Header("token") String token, @Body RequestBody body);

    @POST("app/addOrder")
    Flowable<BaseEntity<VipOrderResult>> addOrder(@Header("token") String token, @Body RequestBody body);

    @POST("app/addOrderNew")
    Flowable<BaseEntity<PayClass>> addOrderNew(@Header("token") String token, @Body RequestBody body);

    @POST("app/addOrderWx")
    Flowable<BaseEntity<VipOrderResult>> addOrderWx(@Header("token") String token, @Body RequestBody body);

    @GET("app/appConfig")
    Flowable<BaseEntity<AppConfigData>> appConfig();

    @POST("app/bindDevice")
    Flowable<BaseEntity<DeviceAdapterData>> bindDevice(@Header("token") String token, @Body RequestBody body);

    @GET("app/cancelAccount")
    Flowable<BaseEntity<Object>> cancelAccount(@Header("token") String token);

    @POST("app/checkEmailVerifyCode")
    Flowable<BaseEntity<Object>> checkEmailVerifyCode(@Header("token") String token, @Body RequestBody body);

    @GET("app/checkForgetEmail")
    Flowable<BaseEntity<Object>> checkForgetEmail(@Query("email") String email, @Query("number") Integer number);

    @POST("app/checkPhoneVerifyCode")
    Flowable<BaseEntity<Object>> checkPhoneVerifyCode(@Header("token") String token, @Body RequestBody body);

    @GET("app/checkRegisterEmail")
    Flowable<BaseEntity<Object>> checkRegisterEmail(@Query("email") String email, @Query("number") Integer number);

    @POST("app/checkUpdateVersion")
    Flowable<BaseEntity<ServerAppVersionBean>> checkUpdateVersion(@Header("token") String token, @Body RequestBody body);

    @POST("app/clearQrCode")
    Flowable<BaseEntity<Object>> clearQrCode(@Query("id") String id, @Body RequestBody body);

    @Multipart
    @POST("app/createDialface")
    Flowable<BaseEntity<DialCustomUploadResp>> createDialface(@Header("token") String token, @PartMap Map<String, Object> params, @Part List<MultipartBody.Part> file);

    @Multipart
    @POST("app/createDialface")
    Flowable<BaseEntity<DialCustomUploadResp>> createDialface(@Header("token") String token, @PartMap Map<String, Object> params, @Part MultipartBody.Part file);

    @POST("app/deleteWeight")
    Flowable<BaseEntity<Object>> deleteWeight(@Header("token") String token, @Body RequestBody body);

    @POST("app/dialInstallSucceedUpload")
    Flowable<BaseEntity<Object>> dialInstallSucceedUpload(@Header("token") String token, @Body RequestBody body);

    @POST("app/downloadMedal")
    Flowable<BaseEntity<List<MedalData>>> downloadMedal(@Header("token") String token, @Body RequestBody body);

    @POST("app/downloadWeight")
    Flowable<BaseEntity<List<WeightInfo>>> downloadWeight(@Header("token") String token, @Body RequestBody body);

    @POST("app/downloadWeightPlan")
    Flowable<BaseEntity<List<WeightPlanInfo>>> downloadWeightPlan(@Header("token") String token, @Body RequestBody body);

    @POST("app/endPlan")
    Flowable<BaseEntity<Object>> endPlan(@Header("token") String token, @Body RequestBody body);

    @POST("app/endWeightPlan")
    Flowable<BaseEntity<Object>> endWeightPlan(@Header("token") String token, @Body RequestBody body);

    @POST
    Flowable<Response<ResponseBody>> externalLinks(@Url String url, @Body RequestBody body);

    @POST
    Flowable<Response<ResponseBody>> externalLinks(@Url String url, @Header("Authorization") String authorization, @Body MultipartBody body);

    @GET("app/findByDevicePlanAndNumber")
    Flowable<BaseEntity<DeviceAdapterData>> findByDevicePlanAndNumber(@Header("token") String token, @Query("number") int number);

    @GET("app/findClockDialByGroupId")
    Flowable<BaseEntity<List<ServerClockDialBean>>> findClockDialByGroupId(@Header("token") String token, @Query("nStr") Long nStr);

    @GET("app/findClockDialGroup")
    Flowable<BaseEntity<List<ServerClockDialGroupBean>>> findClockDialGroup(@Header("token") String token);

    @GET("app/findCurrentUser")
    Flowable<BaseEntity<ServerUserInfo>> findCurrentUser(@Header("token") String token);

    @GET("app/findDeviceLogo")
    Flowable<BaseEntity<List<ServerDeviceLogoBean>>> findDeviceLogo(@Query("key") String key);

    @POST("app/generateMapFile")
    Flowable<BaseEntity<OfflineMap>> generateMapFile(@Header("token") String token, @Body RequestBody body);

    @POST("app/getAmzEmailCode")
    Flowable<BaseEntity<Object>> getAmzEmailCode(@Header("token") String token, @Body RequestBody body);

    @FormUrlEncoded
    @POST("app/getAuthInfo")
    Flowable<BaseEntity<String>> getAuthInfo(@Field("account") String account, @Field("pwd") String pwd);

    @GET("app/getBanners")
    Flowable<BaseEntity<List<BannerBean>>> getBanners(@Query("lang") String lang);

    @GET("app/getClockDials")
    Flowable<BaseEntity<List<DialXkyData>>> getClockDials(@Header("token") String token, @Query("size") int size, @Query("page") int page);

    @POST("app/getDayWeather")
    Flowable<BaseEntity<HeWeatherBean>> getDayWeather(@Query("name") String name, @Body RequestBody body);

    @POST("app/getDayWeather1")
    Flowable<BaseEntity<HeWeatherBean>> getDayWeather1(@Query("appid") String appid, @Body RequestBody body);

    @GET("app/getGameInfo")
    Flowable<BaseEntity<MySMGameInfo>> getGameInfo(@Header("token") String token, @Query("gameId") int gameId, @Query("hasQr") int hasQr, @Query("channelId") int channelId);

    @GET("app/getGames")
    Flowable<BaseEntity<List<MySMGameInfo>>> getGames(@Header("token") String token, @Query("type") int type, @Query("offset") int offset, @Query("pageSize") int pageSize);

    @POST("app/getMensturalHistory")
    Flowable<BaseEntity<MensturalHistory2>> getMensturalHistory(@Header("token") String token, @Body RequestBody body);

    @GET("app/getOfflineMap")
    Flowable<BaseEntity<List<GpsFileInfo>>> getOfflineMap();

    @POST("app/getOpenWeather")
    Flowable<BaseEntity<Object>> getOpenWeather(@Query("appid") String appid, @Body RequestBody body);

    @POST("app/getRedeemCodeResult")
    Flowable<BaseEntity<RedeemCodeResult>> getRedeemCodeResult(@Header("token") String token, @Body RequestBody body);

    @GET
    Flowable<ResponseBody> getmixnews(@Url String url, @Query("language") String language, @Query("country") String country, @Query("offset") int offset, @Query("size") int size, @Query("channel") String channel, @Query("category") String category, @Query("timestamp") long timestamp, @Query("userid") String userid, @Query("localIp") String localIp);

    @POST("app/integralExchange")
    Flowable<BaseEntity<IntegralExchangeResponse>> integralExchange(@Header("token") String token, @Body RequestBody body);

    @POST("app/joinPlan")
    Flowable<BaseEntity<Object>> joinPlan(@Header("token") String token, @Body RequestBody body);

    @POST("app/loginAnonymously")
    Flowable<BaseEntity<ServerUserInfo>> loginAnonymously(@Body RequestBody body);

    @POST("app/loginEmail")
    Flowable<BaseEntity<ServerUserInfo>> loginEmail(@Body RequestBody body);

    @POST("app/loginEmailVerCode")
    Flowable<BaseEntity<ServerUserInfo>> loginEmailVerCode(@Header("token") String token, @Body RequestBody body);

    @POST("app/loginFacebook")
    Flowable<BaseEntity<ServerUserInfo>> loginFacebook(@Body RequestBody body);

    @POST("app/loginGoogle")
    Flowable<BaseEntity<ServerUserInfo>> loginGoogle(@Body RequestBody body);

    @POST("app/loginPhone")
    Flowable<BaseEntity<ServerUserInfo>> loginPhone(@Header("token") String token, @Body RequestBody body);

    @POST("app/loginPhoneVerCode")
    Flowable<BaseEntity<ServerUserInfo>> loginPhoneVerCode(@Header("token") String token, @Body RequestBody body);

    @POST("app/loginQQ")
    Flowable<BaseEntity<ServerUserInfo>> loginQQ(@Body RequestBody body);

    @POST("app/loginTwitter")
    Flowable<BaseEntity<ServerUserInfo>> loginTwitter(@Body RequestBody body);

    @POST("app/loginWeChat")
    Flowable<BaseEntity<ServerUserInfo>> loginWeChat(@Body RequestBody body);

    @POST("app/loginWeChat2")
    Flowable<BaseEntity<ServerUserInfo>> loginWeChat2(@Body RequestBody body);

    @POST
    Flowable<ResponseBody> newsClick(@Url String url, @Body RequestBody body);

    @POST("app/payAliCreate")
    Flowable<BaseEntity<AliPayInfo>> payAliCreate(@Header("token") String token, @Body RequestBody body);

    @POST("app/payMyOrders")
    Flowable<BaseEntity<List<PayOrder>>> payMyOrders(@Query("uid") String uid, @Header("token") String token, @Body RequestBody body);

    @POST("app/payMyWatchFaces")
    Flowable<BaseEntity<List<DialBean>>> payMyWatchFaces(@Header("token") String token, @Query("dialfaceId") String dialfaceId, @Body RequestBody body);

    @POST("app/paySyncState")
    Flowable<BaseEntity<PayStatus>> paySyncState(@Header("token") String token, @Body RequestBody body);

    @POST("app/payTicketCreate")
    Flowable<BaseEntity<PayTicketResponse>> payTicketCreate(@Header("token") String token, @Body RequestBody body);

    @POST("app/payWXCreate")
    Flowable<BaseEntity<WXPayInfo>> payWXCreate(@Header("token") String token, @Body RequestBody body);

    @POST("app/pointComplete")
    Flowable<BaseEntity<IntegralReceiveResponse>> pointComplete(@Header("token") String token, @Body RequestBody body);

    @POST("app/pointReceive")
    Flowable<BaseEntity<IntegralReceiveResponse>> pointReceive(@Header("token") String token, @Body RequestBody body);

    @POST("app/queryAction")
    Flowable<BaseEntity<WarmUpDetail>> queryAction(@Header("token") String token, @Body RequestBody body);

    @POST("app/queryActionList")
    Flowable<BaseEntity<ActionList>> queryActionList(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryAdapterDialface")
    Flowable<BaseEntity<Object>> queryAdapterDialface(@Header("token") String token, @Query("pagePlan") int pagePlan, @Query("pageNumber") int pageNumber);

    @GET("app/queryApps")
    Flowable<BaseEntity<List<AppMarket>>> queryApps(@Header("token") String token, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("app/queryBanner")
    Flowable<BaseEntity<List<BannerBean>>> queryBanner(@Header("token") String token, @Query("number") int number, @Query("state") int state);

    @GET("app/queryBreath")
    Flowable<BaseEntity<DiscoverBreathInfo>> queryBreath(@Header("token") String token, @Query("id") int id);

    @POST("app/queryCourse")
    Flowable<BaseEntity<CourseData>> queryCourse(@Header("token") String token, @Body RequestBody body);

    @POST("app/queryCourseFilter")
    Flowable<BaseEntity<CourseData>> queryCourseFilter(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryCourseIndex")
    Flowable<BaseEntity<CourseResult>> queryCourseIndex(@Header("token") String token);

    @POST("app/queryCourseList")
    Flowable<BaseEntity<CourseSearchResult>> queryCourseList(@Header("token") String token, @Body RequestBody body);

    @POST("app/queryCoursePlanDays")
    Flowable<BaseEntity<List<PlanContent>>> queryCoursePlanDays(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryCoursePlanHistory")
    Flowable<BaseEntity<CourseHistoryPlan>> queryCoursePlanHistory(@Header("token") String token);

    @GET("app/queryCourses")
    Flowable<BaseEntity<List<CourseData>>> queryCourses(@Header("token") String token);

    @GET("app/queryDialface")
    Flowable<BaseEntity<WatchFaceData>> queryDialface(@Query("type") int type, @Header("token") String token, @Query("watchType") int watchType, @Query("firmwareCode") int firmwareCode);

    @GET("app/queryDialfaceCustomData")
    Flowable<BaseEntity<List<WatchFaceCustomBean>>> queryDialfaceCustomData(@Header("token") String token, @Query("devicePlan") int devicePlan, @Query("deviceFunction") int deviceFunction);

    @GET("app/queryDialfaceDynamic")
    Flowable<BaseEntity<List<DialBean>>> queryDialfaceDynamic(@Header("token") String token, @Query("page") int page, @Query("size") int size);

    @GET("app/queryDialfaceDynamic2")
    Flowable<BaseEntity<DialBean>> queryDialfaceDynamic2(@Header("token") String token, @Query("page") int page, @Query("size") int size, @Query("upgradable") int upgradable, @Query("editable") int editable);

    @GET("app/queryDialfaceHot")
    Flowable<BaseEntity<List<DialBean>>> queryDialfaceHot(@Header("token") String token, @Query("page") int page, @Query("size") int size);

    @GET("app/queryDialfaceHot2")
    Flowable<BaseEntity<DialBean>> queryDialfaceHot2(@Header("token") String token, @Query("page") int page, @Query("size") int size, @Query("upgradable") int upgradable, @Query("editable") int editable);

    @GET("app/queryDialfaceNew")
    Flowable<BaseEntity<List<DialBean>>> queryDialfaceNew(@Header("token") String token, @Query("page") int page, @Query("pageSize") int pageSize, @Query("type") int type);

    @GET("app/queryDialfaceNew2")
    Flowable<BaseEntity<DialBean>> queryDialfaceNew2(@Header("token") String token, @Query("page") int page, @Query("size") int size, @Query("upgradable") int upgradable, @Query("editable") int editable);

    @GET("app/queryDialfacePay")
    Flowable<BaseEntity<List<DialBean>>> queryDialfacePay(@Header("token") String token, @Query("page") int page, @Query("size") int size);

    @GET("app/queryDialfacePay2")
    Flowable<BaseEntity<DialBean>> queryDialfacePay2(@Header("token") String token, @Query("devicePlat") int devicePlat, @Query("from") int from, @Query("amount") int amount, @Query("spec") int spec);

    @POST("app/queryDiscover")
    Flowable<BaseEntity<DiscoverResponse>> queryDiscover(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryDiscoverIndex")
    Flowable<BaseEntity<DiscoverIndex>> queryDiscoverIndex(@Header("token") String token);

    @GET("app/queryDiscoverIndex2")
    Flowable<BaseEntity<DiscoverIndex>> queryDiscoverIndex2(@Header("token") String token);

    @POST("app/queryDiscoverItem")
    Flowable<BaseEntity<List<HealthIntroduceInfo>>> queryDiscoverItem(@Header("token") String token, @Body RequestBody body);

    @POST("app/queryDiscoverItemInfo")
    Flowable<BaseEntity<HealthIntroduceInfo>> queryDiscoverItemInfo(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryFeedback")
    Flowable<BaseEntity<FeedbackRecord>> queryFeedback(@Header("token") String token, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("app/queryFeedbackInfo")
    Flowable<BaseEntity<List<FeedBackItem>>> queryFeedbackInfo(@Header("token") String token, @Query("feedbackId") int feedbackId);

    @GET("app/queryGameOrder")
    Flowable<BaseEntity<SMGameOrder>> queryGameOrder(@Header("token") String token, @Query("endTime") Integer endTime, @Query("startTime") Integer startTime, @Query("page") int page, @Query("pageSize") int pageSize);

    @POST("app/queryHealthIntroduceInfo")
    Flowable<BaseEntity<HealthIntroduceInfo>> queryHealthIntroduceInfo(@Header("token") String token, @Body RequestBody body);

    @POST("app/queryHealthReport")
    Flowable<BaseEntity<HealthReportResponse>> queryHealthReport(@Query("key") String key, @Body RequestBody body);

    @GET("app/queryIntegralHomePage")
    Flowable<BaseEntity<IntegralHomePageResponse>> queryIntegralHomePage(@Header("token") String token, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("isAsc") boolean isAsc);

    @GET("app/queryIntegralLog")
    Flowable<BaseEntity<IntegralLogResponse>> queryIntegralLog(@Header("token") String token, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("app/queryIntegralMineCard")
    Flowable<BaseEntity<IntegralMineResponse>> queryIntegralMineCard(@Header("token") String token, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("category") int category, @Query("type") int type);

    @GET("app/queryIntegralStore")
    Flowable<BaseEntity<IntegralStoreResponse>> queryIntegralStore(@Header("token") String token, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("point") int point, @Query("isCollect") int isCollect);

    @POST("app/queryMusic")
    Flowable<BaseEntity<MusicResponse>> queryMusic(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryMyWatchFaces")
    Flowable<BaseEntity<List<WatchFaceData>>> queryMyWatchFaces(@Header("token") String token, @Query("filter") boolean filter, @Query("page") int page, @Query("size") int size);

    @POST("app/queryNewVipConfig")
    Flowable<BaseEntity<List<VipConfig>>> queryNewVipConfig(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryNotify")
    Flowable<BaseEntity<List<AppNotify>>> queryNotify(@Header("token") String token, @Query("beginIndex") Integer beginIndex, @Query("endIndex") Integer endIndex);

    @GET("app/queryPalyingBanner")
    Flowable<BaseEntity<List<Palying>>> queryPalyingBanner(@Query("key") String key);

    @GET("app/queryPalyingList")
    Flowable<BaseEntity<PalyingInfo>> queryPalyingList(@Query("url") String url, @Query("type") int type, @Query("page") int page);

    @POST("app/queryPlanDetail")
    Flowable<BaseEntity<PlanDetail>> queryPlanDetail(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryPlanExtras")
    Flowable<BaseEntity<List<PlanExtra>>> queryPlanExtras(@Header("token") String token);

    @GET("app/queryPlanHistory")
    Flowable<BaseEntity<HistoryPlan>> queryPlanHistory(@Header("token") String token);

    @POST("app/queryPlanInfo")
    Flowable<BaseEntity<PlanDetail>> queryPlanInfo(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryReplay")
    Flowable<BaseEntity<Integer>> queryReplay(@Header("token") String token);

    @POST("app/querySleepMusicInfo")
    Flowable<BaseEntity<SleepMusicInfo>> querySleepMusicInfo(@Header("token") String token, @Body RequestBody body);

    @POST("app/querySleepMusicList")
    Flowable<BaseEntity<SleepMusicResponse>> querySleepMusicList(@Header("token") String token, @Body RequestBody body);

    @GET("app/queryTab")
    Flowable<BaseEntity<ArrayList<DiscoverTab>>> queryTab(@Header("token") String token);

    @GET("app/queryTabInfo")
    Flowable<BaseEntity<DiscoverTabBean>> queryTabInfo(@Header("token") String token, @Query("startDate") int startDate, @Query("endDate") int endDate, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("app/queryTheme")
    Flowable<BaseEntity<ThemeData>> queryTheme(@Header("token") String token);

    @GET("app/queryThemeDialface")
    Flowable<BaseEntity<ServerThemeHomeBean>> queryThemeDialface(@Query("page") int page, @Header("token") String token, @Query("size") int size, @Query("sort") int sort);

    @GET("app/queryThemeMine")
    Flowable<BaseEntity<ThemeMineData>> queryThemeMine(@Header("token") String token, @Query("page") int page, @Query("size") int size);

    @GET("app/queryTicket")
    Flowable<BaseEntity<TicketResult>> queryTicket(@Header("token") String token, @Query("page") int page, @Query("pageSize") int pageSize, @Query("type") int type, @Query("category") int category, @Query("startDate") Integer startDate, @Query("endDate") Integer endDate);

    @GET("app/queryVip")
    Flowable<BaseEntity<VipTotal>> queryVip(@Header("token") String token, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("app/queryWarmUpList")
    Flowable<BaseEntity<Object>> queryWarmUpList(@Header("token") String token, @Body RequestBody body);

    @POST("app/registerEmail")
    Flowable<BaseEntity<ServerUserInfo>> registerEmail(@Body RequestBody body);

    @POST("app/registerPhone")
    Flowable<BaseEntity<ServerUserInfo>> registerPhone(@Header("token") String token, @Body RequestBody body);

    @POST("app/requestDeviceAuth")
    Flowable<BaseEntity<Object>> requestDeviceAuth(@Query("appid") String appid, @Body RequestBody body);

    @GET("app/requestThemeHome")
    Flowable<BaseEntity<ServerWatchFaceIndexBean>> requestThemeHome(@Header("token") String token, @Query("start") int start, @Query("end") int end);

    @GET("app/requestWatchFaceIndex")
    Flowable<BaseEntity<ServerWatchFaceIndexBean>> requestWatchFaceIndex(@Header("token") String token, @Query("currentPage") int currentPage, @Query("tabId") int tabId);

    @POST("app/saveWarmUp")
    Flowable<BaseEntity<Object>> saveWarmUp(@Header("token") String token, @Body RequestBody body);

    @GET("app/sendForgetEmailVerifyCode")
    Flowable<BaseEntity<Object>> sendForgetEmailVerifyCode(@Query("email") String email, @Query("number") Integer number);

    @GET("app/sendRegisterEmailVerifyCode")
    Flowable<BaseEntity<Object>> sendRegisterEmailVerifyCode(@Query("email") String email, @Query("number") Integer number);

    @POST("app/sendRegisterPhoneVerifyCodeV2")
    Flowable<BaseEntity<Object>> sendRegisterPhoneVerifyCodeV2(@Body RequestBody body);

    @POST("app/snCheck")
    Flowable<BaseEntity<Object>> snCheck(@Query("appid") String appid, @Body RequestBody body);

    @POST("app/sportTracksFindTracks")
    Flowable<BaseEntity<SportTracksRequest>> sportTracksFindTracks(@Header("token") String token, @Body RequestBody body);

    @POST("app/sportTracksLikes")
    Flowable<BaseEntity<Integer>> sportTracksLikes(@Header("token") String token, @Body RequestBody body);

    @POST("app/sportTracksNoLikes")
    Flowable<BaseEntity<Integer>> sportTracksNoLikes(@Header("token") String token, @Body RequestBody body);

    @POST("app/syncState")
    Flowable<BaseEntity<PayState>> syncState(@Header("token") String token, @Body RequestBody body);

    @POST("app/syncStateNew")
    Flowable<BaseEntity<PayState>> syncStateNew(@Header("token") String token, @Body RequestBody body);

    @POST("app/themeSkinInstallUpload")
    Flowable<BaseEntity<Object>> themeSkinInstallUpload(@Header("token") String token, @Body RequestBody body);

    @GET("app/unbindDevice")
    Flowable<BaseEntity<Object>> unbindDevice(@Header("token") String token);

    @GET("app/updateBloodData")
    Flowable<BaseEntity<List<ServerBloodBean>>> updateBloodData(@Header("token") String token, @Query("videoId") String videoId, @Query("ts") long ts);

    @POST("app/updateCoursePlan")
    Flowable<BaseEntity<Object>> updateCoursePlan(@Header("token") String token, @Body RequestBody body);

    @GET("app/updateFirmware")
    Flowable<BaseEntity<FirmwareUpdateBean>> updateFirmware(@Header("token") String token, @Query("number") int number, @Query("plan") int plan);

    @GET("app/updateGlucoseData")
    Flowable<BaseEntity<List<ServerGlucoseBean>>> updateGlucoseData(@Header("token") String token, @Query("videoId") String videoId, @Query("ts") long ts);

    @GET("app/updateHeartData")
    Flowable<BaseEntity<List<ServerHeartBean>>> updateHeartData(@Header("token") String token, @Query("videoId") String videoId, @Query("ts") long ts);

    @GET("app/updateOxygenData")
    Flowable<BaseEntity<List<ServerOxygenBean>>> updateOxygenData(@Header("token") String token, @Query("videoId") String videoId, @Query("ts") long ts);

    @POST("app/updatePasswordByEmail")
    Flowable<BaseEntity<Object>> updatePasswordByEmail(@Body RequestBody body);

    @POST("app/updatePasswordByPhone")
    Flowable<BaseEntity<Object>> updatePasswordByPhone(@Header("token") String token, @Body RequestBody body);

    @POST("app/updatePlanNoticeTime")
    Flowable<BaseEntity<Object>> updatePlanNoticeTime(@Header("token") String token, @Body RequestBody body);

    @POST("app/updateQrCode")
    Flowable<BaseEntity<List<MyQRCodeResp>>> updateQrCode(@Header("token") String token, @Body RequestBody body);

    @GET("app/updateSleepData")
    Flowable<BaseEntity<List<ServerSleepBean>>> updateSleepData(@Header("token") String token, @Query("videoId") String videoId, @Query("ts") long ts);

    @GET("app/updateSportData")
    Flowable<BaseEntity<List<ServerSportBean>>> updateSportData(@Header("token") String token, @Query("videoId") String videoId, @Query("ts") long ts);

    @GET("app/updateStepData")
    Flowable<BaseEntity<List<ServerStepBean>>> updateStepData(@Header("token") String token, @Query("videoId") String videoId, @Query("ts") long ts);

    @GET("app/updateTempData")
    Flowable<BaseEntity<List<ServerTempBean>>> updateTempData(@Header("token") String token, @Query("dataId") String dataId, @Query("ts") long ts);

    @POST("app/updateUser")
    Flowable<BaseEntity<ServerUserInfo>> updateUser(@Header("token") String token, @Body RequestBody body);

    @POST("app/upgrade")
    Flowable<BaseEntity<String>> upgrade(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadBloodData")
    Flowable<BaseEntity<Object>> uploadBloodData(@Header("token") String token, @Body RequestBody body);

    @Multipart
    @POST("app/uploadClockDial")
    Flowable<BaseEntity<DialXkyUploadResp>> uploadClockDial(@Header("token") String token, @PartMap Map<String, Object> params, @Part MultipartBody.Part file);

    @POST("app/uploadCourse")
    Flowable<BaseEntity<Double>> uploadCourse(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadGlucoseData")
    Flowable<BaseEntity<Object>> uploadGlucoseData(@Header("token") String token, @Body RequestBody body);

    @Multipart
    @POST("app/uploadHeadImage")
    Flowable<BaseEntity<UploadImgEntry>> uploadHeadImage(@Header("token") String token, @PartMap Map<String, Object> params, @Part MultipartBody.Part file);

    @POST("app/uploadHealthReport")
    Flowable<BaseEntity<Object>> uploadHealthReport(@Query("key") String key, @Body RequestBody body);

    @POST("app/uploadHeartData")
    Flowable<BaseEntity<Object>> uploadHeartData(@Header("token") String token, @Body RequestBody body);

    @Multipart
    @POST("app/uploadImage")
    Flowable<BaseEntity<String>> uploadImage(@Header("token") String token, @PartMap Map<String, Object> params, @Part MultipartBody.Part file);

    @Multipart
    @POST("app/uploadLogFile")
    Flowable<BaseEntity<String>> uploadLogFile(@Header("token") String token, @PartMap Map<String, Object> params, @Part MultipartBody.Part file);

    @POST("app/uploadMacClicks")
    Flowable<BaseEntity<Object>> uploadMacClicks(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadMedal")
    Flowable<BaseEntity<Object>> uploadMedal(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadMensturalHistory")
    Flowable<BaseEntity<Object>> uploadMensturalHistory(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadMusicRecord")
    Flowable<BaseEntity<Object>> uploadMusicRecord(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadOxygenData")
    Flowable<BaseEntity<Object>> uploadOxygenData(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadQrCode")
    Flowable<BaseEntity<MyQRCodeResp>> uploadQrCode(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadSleepData")
    Flowable<BaseEntity<Object>> uploadSleepData(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadSportData")
    Flowable<BaseEntity<Object>> uploadSportData(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadStepData")
    Flowable<BaseEntity<Object>> uploadStepData(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadTempData")
    Flowable<BaseEntity<Object>> uploadTempData(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadTracks")
    Flowable<BaseEntity<Object>> uploadTracks(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadWeight")
    Flowable<BaseEntity<Integer>> uploadWeight(@Header("token") String token, @Body RequestBody body);

    @POST("app/uploadWeightPlan")
    Flowable<BaseEntity<Integer>> uploadWeightPlan(@Header("token") String token, @Body RequestBody body);

    @POST("app/verifyAmzEmailCode")
    Flowable<BaseEntity<Object>> verifyAmzEmailCode(@Header("token") String token, @Body RequestBody body);

    @GET("app/verifyAmzMac")
    Flowable<BaseEntity<AmzMacBean>> verifyAmzMac(@Query("appid") String appid, @Query("mac") String mac);

    @POST("app/verifyAmzOrder")
    Flowable<BaseEntity<AmzOrderBean>> verifyAmzOrder(@Header("token") String token, @Body RequestBody body);

    @POST("app/amzFastExchange")
    Flowable<BaseEntity<Object>> amzFastExchange(@Header("token") String token, @Body RequestBody body);

    @POST("app/amzFeedback")
    Flowable<BaseEntity<Object>> amzFeedback(@Header("token") String token, @Body RequestBody body);
}
