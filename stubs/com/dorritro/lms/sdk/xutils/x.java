// Stand-in for the missing parts of the SDK's renamed xUtils3 copy: the entry point that keeps the
// Application and hands out the HTTP manager (OkHttp) and the image loader.
package com.dorritro.lms.sdk.xutils;

import android.app.Application;

import com.dorritro.lms.sdk.xutils.http.HttpManager;
import com.dorritro.lms.sdk.xutils.image.ImageManager;

public final class x {

    private static Application app;
    private static HttpManager httpManager;
    private static ImageManager imageManager;

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static synchronized HttpManager http() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }

    public static synchronized ImageManager image() {
        if (imageManager == null) {
            imageManager = new ImageManager();
        }
        return imageManager;
    }

    public static class Ext {

        public static void init(Application application) {
            app = application;
        }
    }
}
