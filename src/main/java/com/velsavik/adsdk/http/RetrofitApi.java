/*
 * Holds the process-wide Retrofit setup: one logging interceptor and a concurrent map from service
 * interface to its generated proxy, reached through a lazily created single instance.
 * onApplicationCreate must run first. It records the environment, sets the log level and builds
 * the ConfigService and LogService proxies. Each proxy gets its own OkHttpClient, HeaderIntercept
 * and base URL, taken from Domain for that environment. getService only reads the map, so it
 * returns null for any interface not built there.
 */
package com.velsavik.adsdk.http;

import android.content.Context;

import com.velsavik.adsdk.GoatEnv;
import com.velsavik.adsdk.http.header.HeaderIntercept;
import com.velsavik.adsdk.http.services.ConfigService;
import com.velsavik.adsdk.http.services.LogService;
import com.velsavik.adsdk.http.services.RetrofitService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApi {
    /**
     * One interceptor is shared by every client built here, so the level set in
     * onApplicationCreate applies to all services.
     */
    private HttpLoggingInterceptor mLogging;
    private GoatEnv mEnv;

    /**
     * Keyed by service interface; filled only by onApplicationCreate and read by getService
     * without any extra locking.
     */
    private ConcurrentHashMap<Class<? extends RetrofitService>, RetrofitService> mApiMaps;

    private RetrofitApi() {
        mLogging = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies plus every header added by
        // HeaderIntercept; onApplicationCreate turns it off for the RELEASE environment.
        mLogging.level(HttpLoggingInterceptor.Level.BODY);

        mApiMaps = new ConcurrentHashMap<>();

    }

    public static RetrofitApi getInstance() {
        return RetrofitApiProvider.getInstance();
    }

    /**
     * 从缓存读取相应的apiService，未创建时返回null
     */
    public static <T extends RetrofitService> T getService(Class<T> clz) {
        RetrofitApi apiManager = getInstance();
        // The cast is unchecked; it holds because onApplicationCreate stores each proxy under its
        // own interface class.
        return (T) apiManager.mApiMaps.get(clz); // 从缓存获取
    }

    public void onApplicationCreate(Context context, String gameId, GoatEnv env) {
        // mEnv must be set before the services below are built, because createServiceByDomain
        // reads it to choose the base URL.
        mEnv = env;
        mLogging.level(env == GoatEnv.RELEASE ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY);
        // Calling this again replaces both proxies with newly built ones; code already holding an
        // old proxy keeps using it.
        mApiMaps.put(ConfigService.class,
                createServiceByDomain(context, gameId, ConfigService.class, Domain.CONFIG));
        mApiMaps.put(LogService.class,
                createServiceByDomain(context, gameId, LogService.class, Domain.LOG));
    }

    /**
     * 创建代理对象
     *
     * @param clz 接口类型
     */
    private <T extends RetrofitService> T createServiceByDomain(Context context,
                                                                String gameId,
                                                                Class<T> clz,
                                                                Domain domain) {
        // Each service gets its own client and HeaderIntercept, so header values such as the ip
        // are fixed when this runs (timestamp and sign are made per request).
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderIntercept(context, gameId))
                .addInterceptor(mLogging)
                // 设置time out
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
// 创建Retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(domain.getURL(mEnv))                   // 接口地址
                .addConverterFactory(GsonConverterFactory.create()) // 通过Gson将json转化为T实体
                .client(client)                                     // OkHttpClient对象
                .build();

// 根据接口动态生成代理对象
        return retrofit.create(clz);
    }

    /**
     * Holder class: sInstance is created when the JVM first initializes this class, on the first
     * getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class RetrofitApiProvider {
        private static RetrofitApi sInstance = new RetrofitApi();

        public static RetrofitApi getInstance() {
            return sInstance;
        }
    }
}
