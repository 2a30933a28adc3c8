package com.cylalia.lib_core.http;

import android.app.Application;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import res.StringRes;

/**
 * @描述: App 网络请求封装，基于 Retrofit + RxJava
 * <p>
 * 1. 在 Application 中调用 ApiRetrofit.init(this); 初始化
 * 2. 通过 getInstance() 获取实例调用请求接口。
 */
public class ApiRetrofit {

    // 自定义后台域名（base_url）
    public static String BASE_URL = "https://api.service.example/core-api/";
    public static String BASE_URL1 = "https://api.service.example/core-api/";
    public static String BASE_URL2 = "http://192.168.110.182/core-api/";
    public static String BASE_URL3 = "http://203.0.113.10/service/";


    /**
     * Setting (preference or JVM property) holding a base URL, ending in '/', to use instead of
     * BASE_URL1..3.
     */
    public static final String KEY_SERVER_URL = "server_url";

    // 是否打印网络请求日志
    public static boolean showLog;

    /**
     * Single value, in seconds, used for the connect, read and write timeouts below.
     */
    private static final int TIME_OUT = 30;
    private static final String MAP_BASE_URL = "http://api.map.baidu.com/";

    /**
     * init() must set this before any instance is built, because initOkHttp reads its network
     * state and string resources.
     */
    private static volatile Application mApplication;
    private static volatile ApiRetrofit mInstance;
    /**
     * getInstance() builds a client per call; they all share this cache, which init() opens on the
     * application's cache directory (one Cache a directory), and this connection pool.
     */
    private static volatile Cache cache;
    private static final ConnectionPool connectionPool = new ConnectionPool();

    // 客户端 与 Retrofit
    private OkHttpClient mClient = initOkHttp();
    /**
     * Field initializers run in declaration order, so mClient must stay declared above both
     * Retrofit fields or they would be handed a null client.
     */
    private Retrofit mRetrofit = initRetrofit();
    private Retrofit mMapRetrofit = initMapRetrofit();

    // 网络接口层
    private Api mApi = mRetrofit.create(Api.class);
    private MapApi mMapApi = mMapRetrofit.create(MapApi.class);

    /**
     * Throws unless init() ran first. It then builds a fresh instance, so the Retrofit base URL
     * and showLog take their current values.
     */
    public static ApiRetrofit getInstance() {
        testInitialize();
        // 每次调用都会重新创建实例，以便使用当前的 BASE_URL
        mInstance = new ApiRetrofit();
        if (mInstance == null) {
            synchronized (ApiRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiRetrofit();
                }
            }
        }
        return mInstance;
    }

    /**
     * The application has to be stored before getInstance(), because testInitialize() throws while
     * it is null.
     */
    public static void init(Application application) {
        mApplication = application;
        //设置缓存 10M
        cache = new Cache(application.getCacheDir(), 10 * 1024 * 1024);
        // A server_url setting (a stand-in backend on this machine, say) wins over the fixed
        // address that server_type picked: the preference, else the JVM property of that name.
        String serverUrl = (String) SPUtils.get(application, KEY_SERVER_URL, System.getProperty(KEY_SERVER_URL, ""));
        if (!serverUrl.isEmpty()) {
            BASE_URL = serverUrl;
        }
        // The installed app version travels as AppConfig2.appVersionName (the appVersion header, the
        // login and update-check bodies); nothing else sets it.
        if (AppConfig2.appVersionName == null) {
            AppConfig2.appVersionName = NumberUtils.getVersionName();
        }
        mInstance = getInstance();
    }

    public Api getApi() {
        return mApi;
    }

    public MapApi getMapApi() {
        return mMapApi;
    }

    /**
     * Shares mClient, so map requests get the same timeouts, cache and interceptor chain as the
     * main API.
     */
    private Retrofit initMapRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(MAP_BASE_URL)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Application interceptors run in the order they are added. The URL is rewritten first, then
     * headers are added, then the logger sees the final request. The cache interceptor is a
     * network interceptor and runs after all of them.
     */
    private OkHttpClient initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //设置拦截器
        Interceptor cacheInterceptor = chain -> {

            Request request = chain.request();
            Response response;

            if (!NetworkUtils.isNetworkConnected(mApplication)) {

                //无网络下强制使用缓存，无论缓存是否过期
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }

            response = chain.proceed(request);

            if (NetworkUtils.isNetworkConnected(mApplication)) {

                //有网络情况下，超过0分钟缓存无效，0分钟内缓存有效
                int maxAge = 0;
                response = response.newBuilder().header("Cache-Control", "public, max-age=" + maxAge).removeHeader("Pragma").build();
            } else {

                //无网络情况下，设置超时为28天
                int maxStale = 60 * 60 * 24 * 28;
                response = response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale).removeHeader("Pragma").build();
            }
            return response;
        };

        // 可以为 添加header 等常规网络请求操作
        Interceptor normalInterceptor = chain -> {
            // add() appends, so a header the request already carries is kept and gets a second
            // value rather than being replaced.
            Request originRequest = chain.request();
            Headers.Builder builderHeader = originRequest.headers().newBuilder();
            builderHeader.add("Referer", "https://www.service.example");
            // Current wall-clock time in milliseconds, sent as decimal text.
            builderHeader.add("timestamp", System.currentTimeMillis() + "");
            // Start of the day from DateUtils, converted from seconds to milliseconds. The 1000L
            // keeps the multiplication in long, e.g. 1,700,000,000 s becomes 1,700,000,000,000.
            builderHeader.add("zeroTimestamp", DateUtils.toEpochSeconds(DateUtils.getDayStart(new Date())) * 1000L + "");
            builderHeader.add("appResource", mApplication.getString(StringRes.app_resource));
            builderHeader.add("platform", "android");
            builderHeader.add("language", NumberUtils.getLanguage(mApplication));
            builderHeader.add("Accept-Language", NumberUtils.getLanguage(mApplication));
            builderHeader.add("appVersion", AppConfig2.appVersionName);
            builderHeader.add("region", AppConfig2.isChinaBuild ? "cn" : "us");
            builderHeader.add("uid", UserOperationManager.get().getUid() + "");

            return chain.proceed(originRequest
                    .newBuilder()
                    .headers(builderHeader.build())
                    .build());
        };

        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        // Lets OkHttp retry a request once more after a connection-level failure.
        builder.retryOnConnectionFailure(true);

        // 设置缓存
        builder.addNetworkInterceptor(cacheInterceptor);
        // 处理多 BASE_URL
        builder.addInterceptor(new MoreBaseUrlInterceptor());
        // 常规的网络请求处理
        builder.addInterceptor(normalInterceptor);
        // 打印请求和结果数据（网络请求单独处理类，参数信息更全面）
        builder.addInterceptor(new RequestInterceptor(showLog ? RequestInterceptor.Level.ALL : RequestInterceptor.Level.NONE));
        // The cache is attached here. Without it, the cache-control settings above have no store
        // to read from.
        builder.cache(cache);
        builder.connectionPool(connectionPool);

        return builder.build();

    }

    /**
     * Retrofit requires the base URL to end with '/', which every BASE_URL value does.
     * MoreBaseUrlInterceptor reads BASE_URL again on each request.
     */
    private Retrofit initRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Throws an Error rather than an Exception, so an ordinary catch (Exception) around a call
     * does not hide a missing init().
     */
    private static void testInitialize() {
        if (mApplication == null) {
            throw new ExceptionInInitializerError("请先在全局Application中调用 ApiRetrofit.init() 初始化！");
        }
    }

}
