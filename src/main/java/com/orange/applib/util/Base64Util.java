/*
 * Reads a whole file into memory and returns it as a single Base64 string without line breaks.
 */
package com.orange.applib.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件转Base64
 */
public class Base64Util {

    /**
     * Base64 of the file's bytes, or null when there is no such file.
     */
    public static String encodeFileToBase64Binary(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // The buffer is sized from the file length. A missing file gives length 0, then
        // FileInputStream throws and the method returns null.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked for, so this loops until the buffer is full
            // or the stream ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }
}
