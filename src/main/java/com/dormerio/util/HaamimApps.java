package com.dormerio.util;

/**
 * The app flavours. This build's flavour, namaz, holds "namaz"; each other one holds its own name.
 */
public class HaamimApps {
    public static String namaz = "namaz";
    public static String talavat = "talavat";
    public static String tajvid = "tajvid";
    public static String rookhani = "rookhani";
    public static String telavatziba = "telavatziba";
    public static String nafsemotmaene = "nafsemotmaene";
    public static String universal = "universal";
    public static String universal1 = "universal1";
    public static String soutvalahn = "soutvalahn";
    public static String baharequran = "baharequran";
}
