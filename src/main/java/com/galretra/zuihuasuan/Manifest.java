/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.galretra.zuihuasuan;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galretra.zuihuasuan.permission.JPUSH_MESSAGE";
    }
}
