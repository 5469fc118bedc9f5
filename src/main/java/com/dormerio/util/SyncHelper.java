package com.dormerio.util;

/**
 * Per-process flags: the update dialog and the sync run once per process.
 */
public class SyncHelper {
    public static boolean updateDialoge, sync;
}
