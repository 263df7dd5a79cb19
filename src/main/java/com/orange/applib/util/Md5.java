/*
 * Hashes a string with MD5 and returns the digest as hex.
 */
package com.orange.applib.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码在发送前做MD5
 */
public class Md5 {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String buildAppMd5(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(Charset.forName("UTF-8")));
            // Signum 1 makes BigInteger read the digest as a positive number, and %032x pads with
            // leading zeros, so a digest that starts with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
