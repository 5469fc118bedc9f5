/*
 * Base for Robolectric tests of the app. Before each test it starts a MockWebServer, points
 * Util.ServerURL at it, clears the per-process sync flags and marks the intro as done. The
 * dispatcher answers from the answers map by request path and records every request, so tests can
 * count requests and read their bodies. The helpers open MainActivity, pump the main looper until
 * a condition holds, read the next started activity, seed the database with levels, lessons and
 * finished quizzes, and find list rows by title text.
 */
package com.dormerio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.util.DBManager;
import com.dormerio.util.HaamimApps;
import com.dormerio.util.SyncHelper;
import com.dormerio.util.Tools;
import com.dormerio.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The app past its intro, with a local server whose answers a test can change (null: HTTP 500). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Level 1 belongs to course 7 and has a video and a sample, while level 2 has neither but
     * carries a feedback. Course 7 has quiz 9 and course 8 has no quiz.
     */
    static final String LEVELS = "[{\"id\":1,\"title\":\"L1\",\"course_id\":7,\"video\":\"v1\",\"sample\":\"s1\"},{\"id\":2,\"title\":\"L2\",\"feedback\":\"f2\"}]";
    static final String COURSES = "[{\"id\":7,\"title\":\"C7\",\"quiz_id\":9},{\"id\":8,\"title\":\"C8\"}]";
    static final String LEVELS_PATH = "/api/v1/category/2/level", NEWS = "/api/v1/news", SUBMIT = "/api/v1/quiz/submit";
    final MockWebServer server = new MockWebServer();
    final Map<String, String> answers = new HashMap<>();
    /**
     * Copy-on-write because the dispatcher adds entries from the server's threads while test code
     * streams over the list.
     */
    final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Default answers for every endpoint the main page calls. A test removes an entry to get
        // HTTP 500 or replaces it to change the data.
        answers.put(LEVELS_PATH, "{\"result\":" + LEVELS + "}");
        answers.put("/api/v1/course/1/lesson", "{\"result\":" + COURSES + "}");
        answers.put(NEWS, "{\"result\":[{\"id\":1,\"title\":\"N1\"}]}");
        answers.put("/api/v1/message", "{\"result\":[{\"id\":1},{\"id\":2}]}");
        answers.put("/api/v1/sync", "{\"rev_id\":1,\"last_version\":1605}");
        answers.put("/add_device", "{}");
        answers.put(SUBMIT, "{}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // The query string is cut off before lookup, so a request to /api/v1/sync?rev_id=0
                // matches the /api/v1/sync key.
                String body = answers.get(request.getPath().split("\\?")[0]);
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Must be set before any activity opens, since the app builds its requests from this URL.
        Util.ServerURL = server.url("/").toString();
        // These static flags survive from one test to the next in the same process, so each test
        // resets them and starts with sync and the update dialog not yet run.
        SyncHelper.sync = SyncHelper.updateDialoge = false;
        DBManager.setIntro(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Sets every public static field of HaamimApps back to its own name, undoing any test that
        // assigned a different flavour value.
        for (Field flavour : HaamimApps.class.getFields())
            flavour.set(null, flavour.getName());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds without failing, so a timeout is reported by the caller's next
        // assertion.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs the tasks that network callbacks posted to the main looper, and the
            // sleep gives the server and client threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens the main page and waits until it is loaded. */
    MainActivity start(Intent intent) throws InterruptedException {
        MainActivity activity = open(intent);
        // The adapter is set only once the page data has arrived, so a non-null adapter marks a
        // loaded page.
        waitFor(() -> activity.adapter != null);
        return activity;
    }

    Intent next() {
        // Removes and returns the oldest activity intent the application has started, or null when
        // there is none. Each call therefore moves on to the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void assertOpened(Class<?> screen, String extra, Object value) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getExtras().get(extra));
    }

    long count(String path) {
        // Matches by prefix on path plus query, so a bare path counts every query variant.
        return requests.stream().filter(r -> r.getPath().startsWith(path)).count();
    }

    String body(String path) {
        // Returns the body of the last matching request. get throws if no request matched.
        return requests.stream().filter(r -> r.getPath().startsWith(path)).reduce((a, b) -> b).get().getBody().readUtf8();
    }

    void store() {
        DBManager.setLevels(Arrays.asList(Tools.getGson().fromJson(LEVELS, Level[].class)));
        DBManager.setCources(Arrays.asList(Tools.getGson().fromJson(COURSES, Course[].class)));
    }

    /** Stores a finished quiz of two questions, one (pass) or none (fail) right. */
    long quiz(boolean level, boolean pass) {
        ContentValues values = new ContentValues();
        values.put("is_level", level ? 1 : 0);
        // Question one is right only when selected is 1. Question two has answer 2 and selection
        // 1, so it is always wrong. Pass therefore scores 1 of 2, and fail scores 0 of 2.
        values.put("data", "{\"id\":3,\"questions\":[{\"answer\":1,\"selected\":" + (pass ? 1 : 2) + "},{\"answer\":2,\"selected\":1}]}");
        // Returns the new row id, which the submit test expects back as rev_id.
        return ActiveAndroid.getDatabase().insert("finished_quiz", null, values);
    }

    /** The row whose title is the given text, or null. */
    static View row(View view, String title) {
        // Depth-first search in child order that returns the parent of the first TextView whose
        // text equals the title.
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText()))
            return (View) view.getParent();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null)
                    return found;
            }
        return null;
    }
}
