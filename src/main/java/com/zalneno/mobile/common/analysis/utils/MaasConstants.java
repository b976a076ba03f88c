/*
 * Mutable process-wide settings: a debug flag, a 30000 ms (30 s) session window and one shared
 * lock object for saving online config.
 */
package com.zalneno.mobile.common.analysis.utils;

public class MaasConstants {
    public static boolean DebugMode = true;
    public static long kContinueSessionMillis = 30000L;
    public static final Object saveOnlineConfigMutex = new Object();
    
    public static String preUrl = "";

}
