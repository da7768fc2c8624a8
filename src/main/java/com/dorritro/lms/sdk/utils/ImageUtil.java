package com.dorritro.lms.sdk.utils;

import android.graphics.Bitmap;

import com.dorritro.lms.sdk.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images that the SDK writes (the cropped head picture) live in the cache folder "lms_image".
 */
public class ImageUtil {

    private static File getImageDir() {
        return new File(x.app().getCacheDir(), "lms_image");
    }

    /**
     * Writes the bitmap as JPEG file name + ".jpg".
     *
     * @return the file's absolute path, or null if the file could not be written
     */
    public static String saveImage(String name, Bitmap bitmap) {
        File dir = getImageDir();
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes the saved images.
     */
    public static void clearCache() {
        File[] files = getImageDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
