package com.melsavel.workzone_standalone.api;

import com.melsavel.workzone_standalone.SharedPreferencesHelper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API on Urls.baseUrl. The JVM system property named by apiServerProperty (for example
 * http://127.0.0.1:8080) sends every request to that scheme, host and port instead; without it the
 * requests go to Urls as written.
 */
class ServiceGenerator {

    /**
     * This is read on every createService call, so setting it later affects only services built
     * after that.
     */
    static final String apiServerProperty = "workzone.api.server";

    /**
     * With withToken, each request carries the token saved by SharedPreferencesHelper.setToken,
     * once there is one.
     */
    static RetrofitApi createService(boolean withToken) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        String server = System.getProperty(apiServerProperty);
        if (server != null) {
            // HttpUrl.get throws IllegalArgumentException for a malformed value; a value with no
            // port takes the scheme's default.
            HttpUrl target = HttpUrl.get(server);
            client.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        if (withToken) {
            client.addInterceptor(chain -> {
                // The token is read per request, so a token saved after this client was built is
                // still sent.
                String token = SharedPreferencesHelper.getInstance().getToken();
                if (token == null) {
                    return chain.proceed(chain.request());
                }
                return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token).build());
            });
        }
        return new Retrofit.Builder()
                .baseUrl(Urls.baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitApi.class);
    }
}
