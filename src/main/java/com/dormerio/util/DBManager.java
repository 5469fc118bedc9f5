/*
 * Groups the app's local storage behind static methods. Boolean flags, counters and JSON strings
 * go through SharedPrefrenceHelper, while table rows are read and written with raw SQL on
 * ActiveAndroid's database. read and save are the two table helpers. Each stored row holds an id
 * column and a data column with the Gson JSON of the object, and reads rebuild objects from that
 * JSON in rowid order. BadgeManager and UniversalHelper each read or write one preference key.
 */
package com.dormerio.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.structure.News;
import com.dormerio.structure.PrivateMessage;
import com.dormerio.structure.quiz.Quiz;

import java.util.LinkedList;
import java.util.List;

/**
 * Flags and counts live in SharedPreferences; courses, levels and finished quizzes in the
 * SQLite database of ActiveAndroid, each row as the JSON of its object.
 */
public class DBManager {

    public static boolean getNewsFlag(Context context) {
        // Every flag reads as false until its setter has stored a value.
        return SharedPrefrenceHelper.getBooleanValue(context, "news_flag", false);
    }

    public static void setNewsFlag(Context context, boolean value) {
        SharedPrefrenceHelper.saveBooleanValue(context, "news_flag", value);
    }

    public static boolean getPrivateNewsFlag(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "private_news_flag", false);
    }

    public static void setPrivateNewsFlag(Context context, boolean value) {
        SharedPrefrenceHelper.saveBooleanValue(context, "private_news_flag", value);
    }

    public static boolean getIntro(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "intro", false);
    }

    /**
     * setIntro, setLevelsSeenShowcase and setLessonsReset only ever store true, so once set these
     * flags stay on.
     */
    public static void setIntro(Context context) {
        SharedPrefrenceHelper.saveBooleanValue(context, "intro", true);
    }

    public static boolean isLevelsSeenShowCase(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "levels_seen_showcase", false);
    }

    public static void setLevelsSeenShowcase(Context context) {
        SharedPrefrenceHelper.saveBooleanValue(context, "levels_seen_showcase", true);
    }

    public static boolean isLessonsReset(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "lessons_reset", false);
    }

    public static void setLessonsReset(Context context) {
        SharedPrefrenceHelper.saveBooleanValue(context, "lessons_reset", true);
    }

    public static int getLastAvailableVersion(Context context) {
        // Written by NetworkManager.sync from the server's lastVersion; it reads 0 before the
        // first sync.
        return SharedPrefrenceHelper.getIntValue(context, "last_version", 0);
    }

    public static void saveNews(Context context, List<News> news) {
        // Each call replaces the whole stored list with the JSON of the new one.
        SharedPrefrenceHelper.saveStringValue(context, "news", Tools.getGson().toJson(news));
    }

    public static void savePrivateMessages(Context context, List<PrivateMessage> messages) {
        SharedPrefrenceHelper.saveStringValue(context, "private_messages", Tools.getGson().toJson(messages));
        // Adds the number of new messages to the badge count, so 3 already counted plus 2 new
        // leave 5.
        BadgeManager.setPrivateCount(context, BadgeManager.getPrivateCount(context) + messages.size());
    }

    public static List<Course> getCourses() {
        return read("course", null, Course.class);
    }

    /**
     * Replaces every stored course with the given list, kept in list order.
     */
    public static void setCources(List<Course> courses) {
        save("course", courses);
    }

    public static List<Level> getLevels() {
        return read("level", null, Level.class);
    }

    public static void setLevels(List<Level> levels) {
        save("level", levels);
    }

    public static Course getCourse(int id) {
        return first(read("course", "id = ?", Course.class, id));
    }

    public static Level getLevel(int id) {
        return first(read("level", "id = ?", Level.class, id));
    }

    /** The course stored after the given one, or null for the last. */
    public static Course getNextCourse(Course course) {
        // Rows come back in rowid order, so the first row after the given course's rowid is the
        // next stored course. If that course is not stored, the subquery yields NULL, no row
        // matches, and the result is null.
        return first(read("course", "rowid > (SELECT rowid FROM course WHERE id = ?)", Course.class, course.getTheId()));
    }

    /** Only the local copy of a finished quiz is kept, so fromServer is not read. */
    public static Quiz getFinishedQuiz(long id, boolean fromServer, boolean isLevel) {
        return first(read("finished_quiz", "id = ? AND is_level = ?", Quiz.class, id, isLevel ? 1 : 0));
    }

    /** Row id and data of each finished quiz not yet sent. */
    public static List<String[]> getNotSentQuizzes() {
        List<String[]> result = new LinkedList<>();
        // The id comes back as a string so it can be passed straight to setQuizSent.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT id, data FROM finished_quiz WHERE sent = 0", null);
        while (cursor.moveToNext())
            result.add(new String[]{cursor.getString(0), cursor.getString(1)});
        cursor.close();
        return result;
    }

    public static void setQuizSent(String id) {
        ContentValues values = new ContentValues();
        values.put("sent", 1);
        ActiveAndroid.getDatabase().update("finished_quiz", values, "id = ?", new String[]{id});
    }

    private static <T> T first(List<T> list) {
        // Returns null for an empty list instead of throwing.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Turns each argument into a string for the selection placeholders, queries only the data
     * column ordered by rowid, and parses each row with Gson. A null where clause reads the whole
     * table.
     */
    private static <T> List<T> read(String table, String where, Class<T> type, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++)
            values[i] = String.valueOf(args[i]);
        List<T> result = new LinkedList<>();
        Cursor cursor = ActiveAndroid.getDatabase().query(table, new String[]{"data"}, where, values, null, null, "rowid");
        while (cursor.moveToNext())
            result.add(Tools.getGson().fromJson(cursor.getString(0), type));
        cursor.close();
        return result;
    }

    /**
     * Deletes all rows and inserts the new ones within one transaction, so readers see either the
     * old list or the whole new one.
     */
    private static void save(String table, List<?> items) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        db.beginTransaction();
        db.delete(table, null, null);
        for (Object item : items) {
            ContentValues values = new ContentValues();
            // Items must be Course or Level, since anything that is not a Course is cast to Level
            // for its id.
            values.put("id", item instanceof Course ? ((Course) item).getTheId() : ((Level) item).getTheId());
            values.put("data", Tools.getGson().toJson(item));
            db.insert(table, null, values);
        }
        // Marks the transaction successful before ending it; without this, endTransaction would
        // roll back the delete and the inserts.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static class SharedPrefrenceHelper {
        private static SharedPreferences prefs(Context context) {
            // All keys share one private preferences file.
            return context.getSharedPreferences("haamim", Context.MODE_PRIVATE);
        }

        public static void saveBooleanValue(Context context, String key, boolean value) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after sees the new value.
            prefs(context).edit().putBoolean(key, value).apply();
        }

        public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
            return prefs(context).getBoolean(key, defaultValue);
        }

        public static void saveIntValue(Context context, String key, int value) {
            prefs(context).edit().putInt(key, value).apply();
        }

        public static int getIntValue(Context context, String key, int defaultValue) {
            return prefs(context).getInt(key, defaultValue);
        }

        public static void saveStringValue(Context context, String key, String value) {
            prefs(context).edit().putString(key, value).apply();
        }

        public static String getStringValue(Context context, String key, String defaultValue) {
            return prefs(context).getString(key, defaultValue);
        }
    }

    public static class BadgeManager {
        public static int getPrivateCount(Context context) {
            return SharedPrefrenceHelper.getIntValue(context, "private_count", 0);
        }

        public static void setPrivateCount(Context context, int count) {
            SharedPrefrenceHelper.saveIntValue(context, "private_count", count);
        }
    }

    public static class UniversalHelper {
        public static String getCategoryTitle(Context context) {
            // Returns an empty string when no title is stored.
            return SharedPrefrenceHelper.getStringValue(context, "category_title", "");
        }
    }
}
