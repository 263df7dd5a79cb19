/*
 * Decodes image files at a reduced size and turns bitmaps into JPEG Base64 strings. The decoder
 * first reads only the image bounds, then picks a power-of-two sample size and decodes for real.
 */
package com.orange.applib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片按尺寸采样解码、压缩并转为Base64；没有图片时返回null或""
 */
public class BitmapCompressor {

    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        return file == null ? null : decodeSampledBitmapFromFile(file.getAbsolutePath(), reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at or above the
        // request. A 4000×3000 image asked for at 800×800 gives a sample of 2, since 4000/4 = 1000
        // but 3000/4 = 750 is below 800, so about 2000×1500 is decoded.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality 80 of 100; NO_WRAP keeps the Base64 on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
