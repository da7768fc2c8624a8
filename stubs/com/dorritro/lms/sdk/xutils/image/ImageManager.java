// Stand-in for the missing parts of the SDK's renamed xUtils3 copy: shows an image from an http(s)
// URL (fetched with OkHttp) or a local file path in an ImageView, decoded with BitmapFactory.
package com.dorritro.lms.sdk.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Decodes an http(s) URL through OkHttp, or else a file path, on a new thread per call, then shows
 * the bitmap or the failure drawable on the main thread. This stub keeps only a 16-entry memory
 * cache, unlike xUtils3, which also caches images on disk.
 */
public class ImageManager {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memCache = new LruCache<>(16);

    public void bind(final ImageView view, final String url, final ImageOptions options) {
        Bitmap cached = options.useMemCache ? memCache.get(url) : null;
        if (cached != null) {
            show(view, cached, options);
            return;
        }
        if (options.loadingDrawableId != 0) {
            view.setImageResource(options.loadingDrawableId);
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                if (url.startsWith("http")) {
                    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (response.isSuccessful() && response.body() != null) {
                            bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        }
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (result == null) {
                    if (options.failureDrawableId != 0) {
                        view.setImageResource(options.failureDrawableId);
                    }
                    return;
                }
                if (options.useMemCache) {
                    memCache.put(url, result);
                }
                show(view, result, options);
            });
        }).start();
    }

    private void show(ImageView view, Bitmap bitmap, ImageOptions options) {
        if (options.circular) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            drawable.setCircular(true);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
