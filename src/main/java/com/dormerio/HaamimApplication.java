/*
 * Sets the process-wide courseId and categoryId that MainActivity sends to the server, right after
 * Crashlytics is started through Fabric. Each HaamimApps field is compared with "namaz" in a fixed
 * order, and the first match picks the pair; with no match the defaults 1 and 2 stay. The
 * universal and universal1 matches set both values to -1, which MainActivity, in universal builds,
 * treats as no category chosen yet.
 */
package com.dormerio;

import com.activeandroid.app.Application;
import com.crashlytics.android.Crashlytics;
import com.dormerio.util.HaamimApps;

import io.fabric.sdk.android.Fabric;

public class HaamimApplication extends Application {
    public static int courseId = 1;
    public static int categoryId = 2;


    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        if ("namaz".equals(HaamimApps.rookhani)) {
            categoryId = 3;
            courseId = 2;
        } else if ("namaz".equals(HaamimApps.tajvid)) {
            categoryId = 4;
            courseId = 3;
        } else if ("namaz".equals(HaamimApps.talavat)) {
            categoryId = 18;
            courseId = 16;
        } else if ("namaz".equals(HaamimApps.telavatziba)) {
            categoryId = 19;
            courseId = 17;
        } else if ("namaz".equals(HaamimApps.nafsemotmaene)) {
            categoryId = 14;
            courseId = 12;
        } else if ("namaz".equals(HaamimApps.universal)) {
            categoryId = -1;
            courseId = -1;
        } else if ("namaz".equals(HaamimApps.universal1)) {
            categoryId = -1;
            courseId = -1;
        } else if ("namaz".equals(HaamimApps.soutvalahn)) {
            categoryId = 26;
            courseId = 24;
        } else if ("namaz".equals(HaamimApps.baharequran)) {
            categoryId = 14;
            courseId = 12;
        }
    }
}
