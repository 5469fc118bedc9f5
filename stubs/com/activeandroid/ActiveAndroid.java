package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Stand-in for the ActiveAndroid ORM, which is not served: it opens the app's SQLite database and
 * runs the schema in assets/schema.sql when the database is new.
 */
public class ActiveAndroid {
    private static SQLiteDatabase database;

    public static void initialize(final Context context) {
        database = new SQLiteOpenHelper(context, "app.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                try (InputStream in = context.getAssets().open("schema.sql")) {
                    for (String statement : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";"))
                        if (!statement.trim().isEmpty())
                            db.execSQL(statement);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
