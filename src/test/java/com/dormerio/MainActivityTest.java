/*
 * Tests the main page against AppCase's mock server. Covered are the intro redirect on first
 * start, the two tabs, the cached lists, retry after HTTP 500, the row buttons, the guide tour,
 * the update dialog, and the course_id, link and exit extras. Tests that set a HaamimApps flavour
 * rely on AppCase's tearDown to restore it.
 */
package com.dormerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormerio.util.DBManager;
import com.dormerio.util.HaamimApps;
import com.dormerio.util.Util;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class MainActivityTest extends AppCase {
    @Test
    public void firstStartOpensTheIntroOnceAndItsButtonTheMainPage() throws Exception {
        // With the intro flag cleared, MainActivity finishes at once and starts the intro instead.
        DBManager.SharedPrefrenceHelper.saveBooleanValue(context, "intro", false);
        assertTrue(open(null).isFinishing());
        TheActivity intro = Robolectric.buildActivity(TheActivity.class, next()).setup().get();
        intro.findViewById(android.R.id.button1).performClick();
        assertTrue(row(start(next()).pager, "L1").isShown());
    }

    @Test
    public void mainPageShowsLevelsAndLessonsInTabs() throws Exception {
        MainActivity activity = start(null);
        LinearLayout tabs = activity.findViewById(R.id.container);
        // The page opens on tab 1, the levels tab, with its header selected. Tab 0 holds the
        // lessons, as the course_id test shows.
        assertEquals(1, activity.pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(row(activity.pager, "L2") != null && row(activity.pager, "C8") != null);
        tabs.getChildAt(0).performClick();
        assertEquals(0, activity.pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void nextStartUsesTheCache() throws Exception {
        start(null);
        // With every answer removed, the second start can only get C7 from the database, so the
        // course endpoint is still hit just once.
        answers.clear();
        assertTrue(row(start(null).pager, "C7") != null);
        assertEquals(1, count("/api/v1/course"));
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        retryAfterFailed(LEVELS_PATH);
    }

    @Test
    public void failedLessonsLoadOffersRetry() throws Exception {
        retryAfterFailed("/api/v1/course/1/lesson");
    }

    private void retryAfterFailed(String path) throws Exception {
        // The removed answer makes that path return 500. It is put back before the retry.
        String answer = answers.remove(path);
        MainActivity activity = open(null);
        // Waits for the error toast and for at least one of the two lists, since the other
        // endpoint still succeeds.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && (activity.levs != null || activity.cours != null));
        assertEquals("خطا در اتصال به اینترنت", ShadowToast.getTextOfLatestToast());
        answers.put(path, answer);
        // The retry button clears the adapter at once, and both lists are then loaded again before
        // the wait ends.
        activity.findViewById(R.id.loadingButton).performClick();
        assertNull(activity.adapter);
        waitFor(() -> activity.adapter != null);
        assertTrue(row(activity.pager, "C7") != null && row(activity.pager, "L1") != null);
    }

    @Test
    public void courseExtraOpensLessonsWithThatCourseMarked() throws Exception {
        MainActivity activity = start(new Intent(context, MainActivity.class).putExtra("course_id", 8));
        assertEquals(0, activity.pager.getCurrentItem());
        // Only the row of the course given in the extra gets a colored background; the other rows
        // have none.
        assertEquals(0xFFC8E6C9, ((ColorDrawable) row(activity.pager, "C8").getBackground()).getColor());
        assertNull(row(activity.pager, "C7").getBackground());
    }

    @Test
    public void rowButtonsOpenTheirScreens() throws Exception {
        MainActivity activity = start(null);
        View level = row(activity.pager, "L1"), course = row(activity.pager, "C7");
        level.findViewById(R.id.video).performClick();
        assertOpened(VideoActivity.class, "url", "v1");
        level.findViewById(R.id.record).performClick();
        assertOpened(RecordVoiceActivity.class, "level_id", 1);
        course.findViewById(R.id.exam).performClick();
        Intent exam = next();
        // The exam intent carries mode 1, quiz 9 from course 7, and course 7 itself.
        assertEquals("1 9 7", exam.getIntExtra("mode", 0) + " " + exam.getIntExtra("quiz_id", 0) + " " + exam.getIntExtra("course_id", 0));
        level.findViewById(R.id.feedback).performClick();
        // L1 has no feedback, so the button shows the expected toast instead of opening a screen.
        assertEquals("هنوز بازخوردی نرسیده است", ShadowToast.getTextOfLatestToast());
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // Registers s1 as a playable source of 1000 ms so that the player the sample button
        // creates can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("s1")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        level.findViewById(R.id.sample).performClick();
        assertTrue(player[0].isPlaying());
        ViewGroup lessons = (ViewGroup) course.getParent();
        // The last child of the lessons list is the certificate row. It shows a toast until all
        // levels are finished, and after that it opens Util.FinishedLevelsPage.
        View certificate = lessons.getChildAt(lessons.getChildCount() - 1);
        certificate.performClick();
        assertEquals("ابتدا همه سطوح را به پایان برسانید", ShadowToast.getTextOfLatestToast());
        Util.userFinishedAllLevels(context);
        certificate.performClick();
        assertEquals(Util.FinishedLevelsPage, next().getDataString());
    }

    @Test
    public void tourShowsOnceAndWatchNowOpensTheHelpVideo() throws Exception {
        ViewGroup content = start(null).findViewById(android.R.id.content);
        View tour = content.getChildAt(content.getChildCount() - 1);
        // Pressing the button on the first tour overlay opens the help video.
        tour.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
        assertOpened(VideoActivity.class, "url", Util.getHelpVideoLink());
        // After a second of looper time a new overlay has replaced the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView);
        assertFalse(content.getChildAt(content.getChildCount() - 1) == tour);
        // A second start adds no overlay, so the tour runs only once.
        content = start(null).findViewById(android.R.id.content);
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView);
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // With a stored last_version of 1606, the start is expected to show the update dialog. Its
        // download button opens the app's web page and dismisses the dialog.
        DBManager.SharedPrefrenceHelper.saveIntValue(context, "last_version", 1606);
        start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.download).performClick();
        assertEquals(Util.getAppWebPage(), next().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webLinkExtraOpensTheBrowser() throws Exception {
        start(new Intent(context, MainActivity.class).putExtra("link", "https://portal.example/x"));
        assertEquals("https://portal.example/x", next().getDataString());
        // A value that is not a link starts no activity.
        start(new Intent(context, MainActivity.class).putExtra("link", "not a link"));
        assertNull(next());
    }

    @Test
    public void exitExtraCloses() {
        assertTrue(open(new Intent(context, MainActivity.class).putExtra("exit", true)).isFinishing());
    }

    @Test
    public void universalBackReturnsToCategories() throws Exception {
        // In the universal flavour, back starts the categories screen and finishes the main page.
        HaamimApps.universal = "namaz";
        MainActivity activity = start(null);
        activity.onBackPressed();
        assertEquals(CategoriesActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nafsemotmaeneShowsTheSplashFirst() {
        // In this flavour the pager is missing until three seconds of looper time have passed.
        HaamimApps.nafsemotmaene = "namaz";
        MainActivity activity = open(null);
        assertNull(activity.findViewById(R.id.pager));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.findViewById(R.id.pager) != null);
    }
}
