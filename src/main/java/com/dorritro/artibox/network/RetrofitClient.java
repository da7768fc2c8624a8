package com.dorritro.artibox.network;

import com.dorritro.artibox.util.Logger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public static final String BASE_URL = "https://203.0.113.10:8080/example-manager-api/";

    private static OkHttpClient buildHeaderClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.log("RetrofitLog", "retrofitBack = " + message +"");
            }
        });
        // Basic level only, so request bodies with passwords or tokens stay out of the log
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {

            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                request.addHeader("Content-Type","application/json");
                request.addHeader("Accept","application/json");
                return chain.proceed(request.build());
            }
        });
        builder.addInterceptor(loggingInterceptor);
        return builder.build();
    }

    /**
     * Create an implementation of the API endpoints defined by the {@code service} interface.
     */
    public static  <T> T createService(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("artibox.api.base", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }

    private static OkHttpClient buildLoggingClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.log("RetrofitLog", "retrofitBack = " + message +"");
            }
        });
        // Basic level only, so request bodies with passwords or tokens stay out of the log
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);
        return builder.build();
    }

    /**
     * Create Reactive Extensions Java implementation of the API endpoints defined by the {@code service} interface.
     */
    public static  <T> T createRxService(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(buildLoggingClient())
                .baseUrl(System.getProperty("artibox.api.base", BASE_URL))
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * Create Reactive Extensions Java implementation of the API endpoints defined by the {@code service} interface,
     * sending JSON Content-Type and Accept headers.
     */
    public static  <T> T createHeaderRxService(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(buildHeaderClient())
                .baseUrl(System.getProperty("artibox.api.base", BASE_URL))
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
