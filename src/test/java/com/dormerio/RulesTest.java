/*
 * Pins down rules that the app's helpers must keep: how a quiz is scored, how Gregorian dates map
 * to Jalali ones, which pages and splash setting each app flavour gets, and the order of the fake
 * course and level lists.
 */
package com.dormerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormerio.calendar.JalaliCalendar;
import com.dormerio.structure.quiz.EvaluationResult;
import com.dormerio.structure.quiz.Quiz;
import com.dormerio.util.HaamimApps;
import com.dormerio.util.Tools;
import com.dormerio.util.Util;

import org.junit.Test;

public class RulesTest {
    /**
     * Wraps the JSON array in an object with a questions field so that Gson can build a Quiz from
     * it.
     */
    private static EvaluationResult evaluate(String questions) {
        return Quiz.evaluateQuiz(Tools.getGson().fromJson("{\"questions\":" + questions + "}", Quiz.class));
    }

    @Test
    public void quizPassesWithHalfTheAnswersRight() {
        EvaluationResult half = evaluate("[{\"answer\":1,\"selected\":1},{\"answer\":2,\"selected\":3}]");
        assertEquals(1, half.getCorrect());
        assertEquals(2, half.getTotal());
        assertTrue(half.isSuccess());
        // A question with no selected value counts as wrong, so one right out of three fails.
        assertFalse(evaluate("[{\"answer\":1,\"selected\":1},{\"answer\":2},{\"answer\":3}]").isSuccess());
        // An empty quiz still passes.
        assertTrue(evaluate("[]").isSuccess());
    }

    private static String jalali(int year, int month, int date) {
        // Both calendars take zero-based months, so (2024, 2, 20) is 20 March 2024, which becomes
        // day 1 of month 0 in 1403.
        JalaliCalendar.YearMonthDate d = new JalaliCalendar().gregorianToJalali(new JalaliCalendar.YearMonthDate(year, month, date));
        return d.getYear() + "/" + d.getMonth() + "/" + d.getDate();
    }

    @Test
    public void gregorianDatesTurnJalaliWithZeroBasedMonths() {
        assertEquals("1405/8/27", jalali(2026, 11, 18));
        assertEquals("1403/0/1", jalali(2024, 2, 20));
        assertEquals("1403/11/30", jalali(2025, 2, 20));
        assertEquals("1404/0/1", jalali(2025, 2, 21));
        assertEquals("1378/9/11", jalali(2000, 0, 1));
    }

    @Test
    public void flavourChoosesPagesAndSplash() {
        assertEquals("https://portal.example/page/namaz-behtar", Util.getAppWebPage());
        assertEquals("https://portal.example/content/video/Intro.mp4", Util.getHelpVideoLink());
        assertFalse(Util.showSplash());
        // Swapping the two flavour names makes Util give the other flavour's page, video and
        // splash.
        HaamimApps.namaz = "namaz.other";
        HaamimApps.nafsemotmaene = "namaz";
        assertEquals("https://portal.example/page/nafsemotmaene", Util.getAppWebPage());
        assertEquals("https://portal.example/content/video/nafsemotmaene.mp4", Util.getHelpVideoLink());
        assertTrue(Util.showSplash());
        Util.setShowSplash();
        assertFalse(Util.showSplash());
        // Puts the names back so that later tests see the default flavour.
        HaamimApps.namaz = "namaz";
        HaamimApps.nafsemotmaene = "nafsemotmaene";
    }

    @Test
    public void fakeListsKeepTheirOrder() {
        assertEquals(5, Util.getFakeCourseList().size());
        assertEquals(345, Util.getFakeCourseList().get(1).getTheId());
        assertEquals(4, Util.getFakeCourseList().get(1).quizId);
        assertEquals("level 6", Util.getFakeLevelList().get(5).title);
    }
}
