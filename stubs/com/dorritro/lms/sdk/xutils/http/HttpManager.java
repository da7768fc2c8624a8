// Stand-in for the missing parts of the SDK's renamed xUtils3 copy: sends a RequestParams with
// OkHttp and reports the response text to a Callback.CommonCallback on the main thread. Only HTTP
// 2xx counts as success; other statuses and transport errors go to onError.
package com.dorritro.lms.sdk.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorritro.lms.sdk.xutils.common.Callback;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The get and post methods here return nothing and offer no way to cancel, so onCancelled is never
 * called. xUtils3's get and post return a Cancelable.
 */
public class HttpManager {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        request("GET", params, callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        request("POST", params, callback);
    }

    private void request(String method, RequestParams params, final Callback.CommonCallback<String> callback) {
        Request request;
        try {
            request = buildRequest(method, params);
        } catch (RuntimeException e) {
            deliverError(callback, e);
            return;
        }
        OkHttpClient.Builder builder = client.newBuilder();
        if (params.getConnectTimeout() > 0) {
            builder.connectTimeout(params.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (params.getReadTimeout() > 0) {
            builder.readTimeout(params.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        builder.build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverError(callback, new IOException("HTTP " + response.code() + ": " + body));
                    return;
                }
                mainHandler.post(() -> {
                    try {
                        callback.onSuccess(body);
                    } catch (Throwable t) {
                        callback.onError(t, true);
                    } finally {
                        callback.onFinished();
                    }
                });
            }
        });
    }

    private void deliverError(final Callback.CommonCallback<String> callback, final Throwable error) {
        mainHandler.post(() -> {
            try {
                callback.onError(error, false);
            } finally {
                callback.onFinished();
            }
        });
    }

    private Request buildRequest(String method, RequestParams params) {
        HttpUrl url = HttpUrl.parse(params.getUri());
        if (url == null) {
            throw new IllegalArgumentException("bad uri: " + params.getUri());
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (RequestParams.Param p : params.queryParams) {
            urlBuilder.addEncodedQueryParameter(p.name, p.value == null ? null : String.valueOf(p.value));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (RequestParams.Param p : params.headers) {
            builder.addHeader(p.name, p.value == null ? "" : String.valueOf(p.value));
        }
        if ("GET".equals(method)) {
            return builder.get().build();
        }
        return builder.method(method, buildBody(params)).build();
    }

    private RequestBody buildBody(RequestParams params) {
        if (params.isMultipart()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            int parts = 0;
            for (RequestParams.Param p : params.bodyParams) {
                if (p.value instanceof File) {
                    File file = (File) p.value;
                    MediaType type = p.contentType == null ? null : MediaType.parse(p.contentType);
                    multipart.addFormDataPart(p.name, file.getName(),
                            RequestBody.create(type == null ? FILE_TYPE : type, file));
                    parts++;
                } else if (p.value != null) {
                    multipart.addFormDataPart(p.name, String.valueOf(p.value));
                    parts++;
                }
            }
            if (parts == 0) {
                // OkHttp refuses a multipart body without parts.
                return RequestBody.create(null, new byte[0]);
            }
            return multipart.build();
        }
        if (params.isAsJsonContent()) {
            JSONObject json = new JSONObject(true);
            for (RequestParams.Param p : params.bodyParams) {
                json.put(p.name, p.value);
            }
            return RequestBody.create(JSON_TYPE, JSON.toJSONString(json));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (RequestParams.Param p : params.bodyParams) {
            if (p.value != null) {
                form.add(p.name, String.valueOf(p.value));
            }
        }
        return form.build();
    }
}
