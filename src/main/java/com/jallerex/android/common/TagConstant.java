/*
 * Holds string tags; SDCARD alone is not final, so any code can reassign it.
 */
package com.jallerex.android.common;

/**
 * 常用调试Tag
 */
public class TagConstant {
    public static final String FILEUTILS = "FileUtils";
    public static final String HTTP = "HttpUtils";
    public static final String APP = "APP";
    public static final String SCREEN = "Screen";
    public static String SDCARD = "SDcard";
}
