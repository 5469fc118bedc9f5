/*
 * Static helpers shared across the app. Several methods choose app-specific behaviour by testing
 * which `HaamimApps` field equals "namaz`, checked in a fixed order where the first match wins.
 * Other helpers check connectivity, open URLs in a browser, format dates and durations, load
 * images and fonts, and send custom analytics events. The finished-levels flow writes a preference
 * flag and schedules a repeating broadcast alarm. `isFinishedAllLevels` reads that flag back, so
 * the flow runs only once per install.
 */
package com.dormerio.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.dormerio.AlarmReceiver;
import com.dormerio.R;
import com.dormerio.calendar.JalaliCalendar;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Util {
    /**
     * Root of the portal; `openHaamimWeb` opens it, and the other portal links below are written
     * out in full rather than built from it.
     */
    public static final String BaseURL = "https://portal.example";
    public static final String API_VERSION = "/api/v2";
    public static final String API_VERSION_1 = "/api/v1";
    public static final String FinishedLevelsPage = "https://portal.example/page/ho";
    public static final String OtherApps = "https://portal.example/page/applications";
    /**
     * The app server's base URL: the system property "server", or the app's server by default.
     */
    public static String ServerURL = System.getProperty("server", "https://app-server.example");
    public static String TAG = "imthetag";
    /**
     * Starts true for each process and can only be cleared, through `setShowSplash`; nothing here
     * sets it back to true.
     */
    private static boolean showSplash = true;
    public static boolean CATEGORY_ALREADY_SELECTED = false;
    public static boolean MAIN_PAGE_ANIMATION_FINISHED = false;

    public static void setShowSplash() {
        showSplash = false;
    }

    /**
     * Returns false outright unless `HaamimApps.nafsemotmaene` equals "namaz". Otherwise it
     * returns the flag, which is true until `setShowSplash` has been called.
     */
    public static boolean showSplash(){
        if (!"namaz".equals(HaamimApps.nafsemotmaene))
            return false;
        return showSplash;
    }

    /**
     * The tests run in order and the first matching field picks the video; if no field matches,
     * the generic intro video is returned.
     */
    public static String getHelpVideoLink() {
        if("namaz".equals(HaamimApps.nafsemotmaene))
            return "https://portal.example/content/video/nafsemotmaene.mp4";
        else if("namaz".equals(HaamimApps.universal))
            return "https://portal.example/content/video/tafsirtartibi.mp4";
        else if("namaz".equals(HaamimApps.soutvalahn))
            return "https://portal.example/content/video/soutvalahn.mp4";
        else
            return "https://portal.example/content/video/Intro.mp4";
    }
    /**
     * Builds a new list of five fixed `Course` objects on each call, so callers can change it
     * freely.
     */
    public static List<Course> getFakeCourseList(){
        List<Course> courses = new LinkedList<>();
        courses.add(new Course(13,2));
        courses.add(new Course(345,4));
        courses.add(new Course(5445,2));
        courses.add(new Course(2344,12));
        courses.add(new Course(54,32));

        return courses;
    }
    /**
     * Same pattern as above, with six fixed `Level` objects.
     */
    public static List<Level> getFakeLevelList(){
        List<Level> levels = new LinkedList<>();
        levels.add(new Level(1,"level 1"));
        levels.add(new Level(4,"level 2"));
        levels.add(new Level(345345,"level 3"));
        levels.add(new Level(23,"level 4"));
        levels.add(new Level(89,"level 5"));
        levels.add(new Level(14,"level 6"));

        return levels;
    }

    /**
     * When no field matches, `page` stays empty and the result is just the portal page prefix with
     * nothing after the slash.
     */
    public static String getAppWebPage() {
        String page = "";
        if("namaz".equals(HaamimApps.namaz))
            page = "namaz-behtar";
        else if("namaz".equals(HaamimApps.talavat))
            page = "telavat";
        else if("namaz".equals(HaamimApps.tajvid))
            page = "tajvid";
        else if("namaz".equals(HaamimApps.rookhani))
            page = "rookhani";
        else if("namaz".equals(HaamimApps.telavatziba))
            page = "telavatziba";
        else if("namaz".equals(HaamimApps.nafsemotmaene))
            page = "nafsemotmaene";
        else if("namaz".equals(HaamimApps.universal))
            page = "tafsirtartibi";
        else if("namaz".equals(HaamimApps.soutvalahn))
            page = "soutvalahn";
        else if("namaz".equals(HaamimApps.baharequran))
            page = "baharequran";

        page = "https://portal.example/page/" + page;

        return page;
    }

    /************* VERSION INFO************/
    public static String getVersion(){
        return "1.6.5";
    }
    public static String getPackage(){
        return "com.example.namaazbartar";
    }

    /**
     * `getActiveNetworkInfo` returns null when there is no active network, and the null check
     * turns that case into false instead of a crash.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    public static boolean checkNetwork(Context context){
        // Shows the toast by default.
        return checkNetwork(context,true);
    }
    /**
     * The Persian toast asking the user to connect appears only when the device is offline and
     * `showToast` is true; the result is returned either way.
     */
    public static boolean checkNetwork(Context context, boolean showToast) {
        boolean hasInternet = isNetworkAvailable(context);
        if (!hasInternet && showToast)
            Toast.makeText(context, "لطفا به اینترنت متصل شوید",
                    Toast.LENGTH_SHORT).show();
        return hasInternet;
    }

    /**
     * Starting an activity from a non-Activity context needs `FLAG_ACTIVITY_NEW_TASK`, which is
     * why `newTask` exists. Any exception, such as no app handling the URL, is caught and reported
     * as an "invalid url" event carrying the URL, instead of crashing.
     */
    public static void openWebAddress(Context context, String url, boolean newTask) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            if(newTask)
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.setData(Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("url",url);
            log(context,"invalid url",bundle);
        }
    }

    public static void openWebAddress(Context context, String url) {
        openWebAddress(context,url,false);
    }
    public static void openHaamimWeb(Context context) {
        openWebAddress(context,BaseURL);
    }

    /**
     * `Calendar.MONTH` is zero-based and is passed on unchanged; the +1 on the converted month
     * makes the printed month one-based. Parts are not zero-padded, giving a form like "1398/7/5".
     */
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance(Locale.US);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        JalaliCalendar jalaliCalendar = new JalaliCalendar();
        JalaliCalendar.YearMonthDate yearMonthDate = jalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(year, month, date));
        return yearMonthDate.getYear() + "/" + (yearMonthDate.getMonth() + 1) + "/" + yearMonthDate.getDate();
    }

    public static void setImage(ImageView view, String imgAdd) {
        if(view == null || imgAdd == null || imgAdd.length() < 1)
            return;

        if(imgAdd.contains("http://development."))
            imgAdd = imgAdd.replace("http://development.","https://");
        Picasso.with(view.getContext()).load(imgAdd).into(view);
    }

    /**
     * Each call reads and builds the typeface from assets again.
     */
    public static Typeface getPrimaryTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/new_yekan.ttf");
    }
    public static Typeface getArabicTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/UthmanicHafs1 Ver09.otf");
    }
    public static Typeface getArabicBoldTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/UthmanicHafs1 Ver09.otf");
    }

    /**
     * `phoneNumber` must not be null. It passes only when it has exactly 11 characters and parses
     * as a long, for example "09123456789".
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        boolean result = false;
        if(phoneNumber.length()==11) {
            try {
                Long.parseLong(phoneNumber);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * `context` must really be an Activity, or the cast throws `ClassCastException`.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
    public static String convertHtmlToString(String htmlText) {
        // Newlines that `fromHtml` produces for block tags are removed too, so "<p>a</p><p>b</p>"
        // becomes "ab".
        return Html.fromHtml(htmlText).toString().replaceAll("\n", "");
    }

    /**
     * Each bundle entry becomes a custom attribute read with `getString`. Every exception is
     * swallowed, so logging can never break the caller.
     */
    public static void log(Context context,String message, Bundle bundle){
        try {
            CustomEvent customEvent = new CustomEvent(message);
            if(bundle != null) {
                for (String key : bundle.keySet()) {
                    customEvent.putCustomAttribute(key,bundle.getString(key));
                }
            }
            Answers.getInstance().logCustom(customEvent);
        } catch (Exception e){}
    }

    public static void userFinishedAllLevels(Context context) {
        // The preference guard makes this body run once. Later calls see the flag and skip the
        // badge increment, the event and the alarm.
        if(!isFinishedAllLevels(context)) {
            DBManager.SharedPrefrenceHelper.saveBooleanValue(context, "user_finished_all_levels", true);
            DBManager.BadgeManager.setPrivateCount(context, DBManager.BadgeManager.getPrivateCount(context) + 1);
            log(context, "levels finished", null);

            //set recurring alarm for finishedLevels
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            alarmIntent.putExtra(Notifier.FINISHED_LEVELS, true);
            // The fixed request code together with the flag-free `AlarmReceiver` intent identifies
            // this alarm's `PendingIntent`.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 34546, alarmIntent, 0);
            // The first trigger is the current time, so the receiver fires almost at once and then
            // repeats every `FINISHED_LEVELS_NOTIFICATION_INTERVAL`.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    Notifier.FINISHED_LEVELS_NOTIFICATION_INTERVAL, pendingIntent);
        }
    }

    public static boolean isFinishedAllLevels(Context context){
        return  DBManager.SharedPrefrenceHelper.getBooleanValue(context, "user_finished_all_levels", false);
    }

    public static void animateView(View view) {
        if(view != null)
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.view_click_motion));
    }

    /**
     * `dur` is in seconds; 0 or a negative value gives "". For example, 125 gives "02:05", and
     * minutes are not wrapped into hours, so 3725 gives "62:05".
     */
    public static String getTimeFormat(int dur) {
        String res = "";
        if(dur < 1)
            return res;
        int min = dur / 60;
        int sec = dur % 60;
        res = (min<10?"0":"") + min + ":" + (sec<10?"0":"") + sec;
        return res;
    }

    public static String getUniqueId() {
        // Prefixes the Firebase instance ID with the package string from `getPackage`.
        return getPackage() + "_" + FirebaseInstanceId.getInstance().getId();
    }
}
