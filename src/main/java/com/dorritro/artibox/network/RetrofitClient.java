package com.dorritro.artibox.network;

import com.dorritro.artibox.util.Logger;

import g.b0;
import g.e0;
import g.h0;
import g.j0;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public static final String BASE_URL = "http://203.0.113.10:8080/example-manager-api/";

    private static e0 buildHeaderClient() {
        g.p0.a_2 loggingInterceptor = new g.p0.a_2(new g.p0.a_2.b_2() {
            @Override
            public void a(String message) {
                Logger.log("RetrofitLog", "retrofitBack = " + message +"");
            }
        });
        // Basic level only, so request bodies with passwords or tokens stay out of the log
        loggingInterceptor.c(g.p0.a_2.a_3.BASIC);

        e0.b_2 builder = new e0.b_2();
        builder.a(new b0() {

            @Override
            public j0 intercept(b0.a_2 chain) throws IOException {
                h0.a_2 request = chain.request().h();
                request.a("Content-Type","application/json");
                request.a("Accept","application/json");
                return chain.proceed(request.b());
            }
        });
        builder.a(loggingInterceptor);
        return builder.b();
    }

    /**
     * Create an implementation of the API endpoints defined by the {@code service} interface.
     */
    public static  <T> T createService(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }

    private static e0 buildLoggingClient() {
        g.p0.a_2 loggingInterceptor = new g.p0.a_2(new g.p0.a_2.b_2() {
            @Override
            public void a(String message) {
                Logger.log("RetrofitLog", "retrofitBack = " + message +"");
            }
        });
        // Basic level only, so request bodies with passwords or tokens stay out of the log
        loggingInterceptor.c(g.p0.a_2.a_3.BASIC);

        e0.b_2 builder = new e0.b_2();
        builder.a(loggingInterceptor);
        return builder.b();
    }

    /**
     * Create Reactive Extensions Java implementation of the API endpoints defined by the {@code service} interface.
     */
    public static  <T> T createRxService(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(buildLoggingClient())
                .baseUrl(BASE_URL)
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
                .baseUrl(BASE_URL)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
