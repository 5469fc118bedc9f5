/*
 * Tests the buttons of the quiz result screen for course quizzes (mode 1) and level quizzes (mode
 * 0), each passed and failed. Every case stores the levels and courses, inserts a finished quiz
 * scoring 1 of 2 or 0 of 2, and opens the screen with quiz 9 and the given course or level id.
 * Each test then checks which screen button1 or button2 starts.
 */
package com.dormerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuizResultActivityTest extends AppCase {
    /** Opens the result of a finished quiz as QuizActivity does, and clicks a button. */
    private QuizResultActivity click(int mode, boolean pass, String key, int id, int button) {
        store();
        Intent intent = new Intent(context, QuizResultActivity.class).putExtra("mode", mode).putExtra("quiz_id", 9)
                .putExtra("finished_quiz_id", quiz(mode == 0, pass)).putExtra(key, id);
        QuizResultActivity activity = Robolectric.buildActivity(QuizResultActivity.class, intent).setup().get();
        activity.findViewById(button).performClick();
        return activity;
    }

    @Test
    public void passedCourseQuizLeadsToTheNextCourseOrTheLevels() {
        QuizResultActivity activity = click(1, true, "course_id", 7, R.id.button1);
        assertEquals(context.getColor(R.color.green), ((ColorDrawable) activity.findViewById(R.id.main).getBackground()).getColor());
        assertEquals(R.drawable.az_tik, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.statusImage)).getDrawable()).getCreatedFromResId());
        // The title ends with the score text for 1 right out of 2.
        assertTrue(((TextView) activity.findViewById(R.id.title)).getText().toString().endsWith("نمره شما 1 از 2"));
        // After course 7 is passed, button1 opens the next course, 8.
        assertOpened(MainActivity.class, "course_id", 8);
        click(1, true, "course_id", 7, R.id.button2);
        // button2 opens the main page without a course extra.
        assertOpened(MainActivity.class, "course_id", null);
        click(1, true, "course_id", 8, R.id.button1);
        // Course 8 is the last course, so no next course exists and a toast is shown instead.
        assertEquals("وجود ندارد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCourseQuizLeadsToTheCourseOrTheQuizAgain() {
        QuizResultActivity activity = click(1, false, "course_id", 7, R.id.button1);
        assertEquals(context.getColor(R.color.red), ((ColorDrawable) activity.findViewById(R.id.main).getBackground()).getColor());
        // After a failed course quiz, button1 reopens that same course.
        assertOpened(MainActivity.class, "course_id", 7);
        click(1, false, "course_id", 7, R.id.button2);
        Intent quiz = next();
        // Retrying repeats mode 1, quiz 9 and course 7.
        assertEquals("1 9 7", quiz.getIntExtra("mode", -1) + " " + quiz.getIntExtra("quiz_id", -1) + " " + quiz.getIntExtra("course_id", -1));
    }

    @Test
    public void passedLevelQuizLeadsToItsCourseOrTheRecording() {
        click(0, true, "level_id", 1, R.id.button1);
        // Level 1 belongs to course 7, so button1 opens course 7 whether the quiz was passed or
        // failed.
        assertOpened(MainActivity.class, "course_id", 7);
        click(0, true, "level_id", 1, R.id.button2);
        // After a passed level quiz, button2 opens the recording screen for that level.
        assertOpened(RecordVoiceActivity.class, "level_id", 1);
    }

    @Test
    public void failedLevelQuizLeadsToItsCourseOrTheQuizAgain() {
        click(0, false, "level_id", 1, R.id.button1);
        assertOpened(MainActivity.class, "course_id", 7);
        click(0, false, "level_id", 1, R.id.button2);
        Intent quiz = next();
        // Retrying a level quiz passes mode 0, quiz 9 and level 1.
        assertEquals("0 9 1", quiz.getIntExtra("mode", -1) + " " + quiz.getIntExtra("quiz_id", -1) + " " + quiz.getIntExtra("level_id", -1));
    }
}
