package com.dormerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.util.DBManager;
import com.dormerio.util.Util;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

public class DataTest extends AppCase {
    @Test
    public void storedListsKeepTheServersOrder() {
        DBManager.setCources(Arrays.asList(new Course(9, 1), new Course(2, 1), new Course(5, 1)));
        store();
        assertEquals(Arrays.asList(7, 8), Arrays.asList(DBManager.getCourses().get(0).getTheId(), DBManager.getCourses().get(1).getTheId()));
        assertEquals(8, DBManager.getNextCourse(DBManager.getCourse(7)).getTheId());
        assertNull(DBManager.getNextCourse(DBManager.getCourse(8)));
        Level level = DBManager.getLevel(1);
        assertEquals(7, level.getCourseId());
        assertEquals("s1", level.sample);
        assertEquals("L2", DBManager.getLevels().get(1).title);
    }

    @Test
    public void finishedQuizIsReadBackOfItsKind() {
        long id = quiz(true, false);
        assertEquals(1, DBManager.getFinishedQuiz(id, false, true).questions.get(0).answer);
        assertEquals(2, DBManager.getFinishedQuiz(id, false, true).questions.get(0).selected);
        assertNull(DBManager.getFinishedQuiz(id, false, false));
    }

    @Test
    public void currentDateIsTodayInTheJalaliCalendar() {
        Calendar persian = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        persian.setTime(new Date());
        assertEquals(persian.get(Calendar.YEAR) + "/" + (persian.get(Calendar.MONTH) + 1) + "/" + persian.get(Calendar.DAY_OF_MONTH),
                Util.getCurrentDate());
    }
}
