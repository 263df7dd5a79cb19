/*
 * Writes bitmaps as PNG files into a temporary folder and passes their paths to
 * QRCodeUtil.parseQRcodeBitmap. A generated code must read back as its text, and a blank image or
 * a missing file must give null rather than throw.
 */
package com.orange.applib.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Native graphics mode makes Bitmap pixels and PNG compression real, so the decoder reads actual
 * image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * PNG is lossless (the quality argument is ignored for PNG), so every pixel set here survives
     * the round trip; the file is deleted along with the temporary folder.
     */
    private String write(Bitmap bitmap) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void decodesTheCodeInAnImageFile() throws Exception {
        // QRCodeWriter scales the code, quiet zone included, to the requested 300 by 300, giving
        // one matrix entry per bitmap pixel.
        BitMatrix matrix = new QRCodeWriter().encode("coin:12345", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Each set module becomes a black pixel and every other pixel white.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("coin:12345", QRCodeUtil.parseQRcodeBitmap(write(bitmap)).getText());
    }

    @Test
    public void answersNullWithoutACode() throws Exception {
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QRCodeUtil.parseQRcodeBitmap(write(blank)));
        // A path that was never written must also give null.
        assertNull(QRCodeUtil.parseQRcodeBitmap(folder.getRoot() + "/missing.png"));
    }
}
