/*
 * Builds HttpRequestService proxies with Gson conversion over one shared OkHttp client.
 * RetrofitClient is the entry point: getRequest aims at the backend root from HttpConfig, and
 * getRequestWX aims at WX_BASE_URL. Both go through create, so every service shares one connection
 * pool and one set of timeouts.
 */
package app.ym.com.network.request;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.ym.com.network.HttpConfig;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services the view models call.
 */
public class HttpRequest {

    /**
     * Root of the WeChat API that getRequestWX calls. A setting, so the start and tests can point
     * it elsewhere.
     */
    public static String WX_BASE_URL = "https://api.weixin.qq.com/";

    /**
     * Built once when the class loads, so TIME_OUT is read only then and applies in seconds to
     * connect, read and write alike.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(HttpConfig.INSTANCE.getTIME_OUT(), TimeUnit.SECONDS)
            .readTimeout(HttpConfig.INSTANCE.getTIME_OUT(), TimeUnit.SECONDS)
            .writeTimeout(HttpConfig.INSTANCE.getTIME_OUT(), TimeUnit.SECONDS)
            .build();

    private static HttpRequestService create(String baseUrl) {
        // A new Retrofit is built on every call, so a changed base URL takes effect on the next
        // call. Retrofit rejects a base URL whose path does not end in '/'.
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpRequestService.class);
    }

    public static class RetrofitClient {
        public RetrofitClient(Context context) {
        }

        /**
         * The app's backend, at HttpConfig.BASE_URL as it is when called.
         */
        public HttpRequestService getRequest() {
            return create(HttpConfig.INSTANCE.getBASE_URL());
        }

        public HttpRequestService getRequestWX() {
            return create(WX_BASE_URL);
        }
    }
}
