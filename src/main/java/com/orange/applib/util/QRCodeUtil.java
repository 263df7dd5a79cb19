/*
 * Finds a QR or other barcode in an image file. BitmapCompressor decodes the file down toward
 * 800×800, its ARGB pixels are copied out, and ZXing's MultiFormatReader runs on them.
 */
package com.orange.applib.util;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 从图片文件中识别二维码
 */
public class QRCodeUtil {

    /**
     * The code found in the image file, or null when there is no image or no code in it.
     */
    public static Result parseQRcodeBitmap(String imagePath) {
        // When the image is large enough, sampling keeps both sides at or above 800, which limits
        // the size of the pixel array.
        Bitmap bitmap = BitmapCompressor.decodeSampledBitmapFromFile(imagePath, 800, 800);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (Exception e) {
            return null;
        }
    }
}
