/*
 * Checks the background requests that opening MainActivity sends. News is fetched until one fetch
 * succeeds, private messages once, sync once per process, queued quiz submissions until the server
 * accepts them, plus device registration. Each test counts requests on AppCase's mock server and
 * reads results from DBManager and the shared preferences.
 */
package com.dormerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormerio.util.DBManager;
import com.dormerio.util.SyncHelper;
import com.dormerio.util.Util;

import org.junit.Test;

public class NetworkTest extends AppCase {
    @Test
    public void newsIsFetchedUntilOneFetchSucceeds() throws Exception {
        answers.remove(NEWS);
        open(null);
        waitFor(() -> count(NEWS) == 1);
        // The 500 answer leaves the news flag false, which is why the next open fetches again.
        assertFalse(DBManager.getNewsFlag(context));
        answers.put(NEWS, "{\"result\":[{\"title\":\"N2\"}]}");
        open(null);
        waitFor(() -> DBManager.getNewsFlag(context));
        assertTrue(DBManager.SharedPrefrenceHelper.getStringValue(context, "news", "").contains("N2"));
        start(null);
        // After the successful fetch, a third start sends no request, which makes 2 in all.
        assertEquals(2, count(NEWS));
    }

    @Test
    public void privateMessagesAreFetchedOnceAndCountedOnTheBadge() throws Exception {
        MainActivity activity = start(null);
        waitFor(() -> activity.findViewById(R.id.badge).isShown());
        assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.badge)).getText().toString());
        start(null);
        assertEquals(1, count("/api/v1/message?imei=" + Util.getUniqueId()));
    }

    @Test
    public void syncRunsOncePerProcessAndRefreshesThePages() throws Exception {
        // The sync answer gives rev_id 4, last_version 1700, a single level L5 and an empty
        // lessons list.
        answers.put("/api/v1/sync", "{\"rev_id\":4,\"last_version\":1700,\"levels\":[{\"title\":\"L5\"}],\"lessons\":[]}");
        store();
        DBManager.setLessonsReset(context);
        MainActivity activity = start(null);
        waitFor(() -> row(activity.pager, "L5") != null);
        assertEquals(1700, DBManager.getLastAvailableVersion(context));
        // The empty lessons list from sync leaves no stored courses, although store had saved two.
        assertEquals(0, DBManager.getCourses().size());
        start(null);
        // The single sync request sent rev_id 0, category 2 and course 1. The second start sent
        // none, and rev_id 4 from the answer is saved.
        assertEquals(1, count("/api/v1/sync?rev_id=0&cat_id=2&course_id=1"));
        assertEquals(4, DBManager.SharedPrefrenceHelper.getIntValue(context, "rev_id", 0));
    }

    @Test
    public void finishedQuizIsSentUntilTheServerTakesIt() throws Exception {
        long id = quiz(false, true);
        answers.remove(SUBMIT);
        open(null);
        waitFor(() -> count(SUBMIT) == 1);
        // The failed submission stays queued.
        assertEquals(1, DBManager.getNotSentQuizzes().size());
        answers.put(SUBMIT, "{}");
        // Clears the per-process flag set by the first open before opening again.
        SyncHelper.sync = false;
        open(null);
        waitFor(() -> DBManager.getNotSentQuizzes().isEmpty());
        // The rev_id form field of the submission holds the row id of the finished quiz.
        assertTrue(body(SUBMIT).endsWith("&rev_id=" + id));
    }

    @Test
    public void deviceIsRegisteredWithPackageAndVersion() throws Exception {
        open(null);
        waitFor(() -> count("/add_device") == 1);
        // The form body is expected to contain the package name and version as fields.
        assertTrue(body("/add_device").contains("&application_package=com.example.namaazbartar&version=1.6.5&"));
    }
}
