/*
 * Builds both pages of the main ViewPager in code from lists of Course and Level, and acts as the
 * click listener for every row button and the certificate button it creates. Each row carries its
 * item as a tag, so onClick recovers the course or level from the clicked button's parent. It then
 * starts a video, quiz or recording screen, or plays audio through one shared MediaPlayer.
 * instantiateItem also remembers the first row of each page and the certificate button, which the
 * point getters use to find screen positions. Those getters need setPager to have been called and
 * their page to have been built.
 */
package com.dormerio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.QuizActivity;
import com.dormerio.R;
import com.dormerio.RecordVoiceActivity;
import com.dormerio.VideoActivity;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.util.DBManager;
import com.dormerio.util.Util;

import java.util.Collections;
import java.util.List;

/**
 * Two pages: 0 lists the lessons (courses) and ends with the certificate button, 1 lists the
 * levels. The rows of the given course and level are marked.
 */
public class MainPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private final Activity activity;
    private List<Course> courses;
    private List<Level> levels;
    /**
     * Ids of the course and level whose rows get the light green background. They are fixed for
     * the adapter's life, while the lists can be replaced by update.
     */
    private final int courseId, levelId;
    private ViewPager pager;
    /**
     * Set while pages are built. Each stays null until its page is instantiated, and firstCourse
     * or firstLevel also stays null when its list is empty.
     */
    private View firstCourse, firstLevel, certificate;
    /**
     * At most one sound plays, because play releases the previous player before creating the next.
     */
    private MediaPlayer player;

    public MainPagerAdapter(Activity activity, List<Course> courses, List<Level> levels, int courseId, int levelId) {
        this.activity = activity;
        this.courses = courses;
        this.levels = levels;
        this.courseId = courseId;
        this.levelId = levelId;
    }

    /**
     * Reloads both lists from the database and, through getItemPosition, makes the pager rebuild
     * both pages.
     */
    public void update() {
        courses = DBManager.getCourses();
        levels = DBManager.getLevels();
        notifyDataSetChanged();
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "جلسات آموزشی" : "سطوح";
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every page is stale after notifyDataSetChanged, so it
        // destroys and re-instantiates them. Without it, update would leave the old rows on
        // screen.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        if (position == 0) {
            firstCourse = null;
            // A null list is treated as empty, which gives a page holding only the certificate
            // button.
            for (Course course : courses == null ? Collections.<Course>emptyList() : courses) {
                // The row is marked when this course's id matches courseId. Only its video and
                // exam buttons get this adapter as their listener.
                View row = row(list, R.layout.row_course, course, course.title, course.getTheId() == courseId, R.id.video, R.id.exam);
                if (firstCourse == null)
                    firstCourse = row;
            }
            TextView button = new TextView(activity);
            button.setText("دریافت گواهی");
            button.setTextColor(0xFFFFFFFF);
            button.setBackgroundResource(R.color.green);
            button.setPadding(24, 24, 24, 24);
            button.setOnClickListener(this);
            // The button is kept so onClick can tell it apart by identity before reading any row
            // tag.
            list.addView(certificate = button);
        } else {
            firstLevel = null;
            for (Level level : levels == null ? Collections.<Level>emptyList() : levels) {
                View row = row(list, R.layout.row_level, level, level.title, level.getTheId() == levelId,
                        R.id.video, R.id.sample, R.id.record, R.id.feedback);
                if (firstLevel == null)
                    firstLevel = row;
            }
        }
        ScrollView page = new ScrollView(activity);
        page.addView(list);
        container.addView(page);
        return page;
    }

    /**
     * Inflates without attaching so the parent's layout params apply, then adds the row itself.
     * The item goes into the row's tag, and onClick reads that tag from the button's parent, so
     * each listed button must be a direct child of the row.
     */
    private View row(LinearLayout list, int layout, Object item, String title, boolean marked, int... buttons) {
        View row = activity.getLayoutInflater().inflate(layout, list, false);
        row.setTag(item);
        TextView text = (TextView) row.findViewById(R.id.title);
        text.setText(title);
        text.setTypeface(Util.getPrimaryTypeFace(activity));
        if (marked)
            row.setBackgroundColor(0xFFC8E6C9);
        for (int button : buttons)
            row.findViewById(button).setOnClickListener(this);
        list.addView(row);
        return row;
    }

    /** A click on the certificate or a row button; the row's tag holds its course or level. */
    @Override
    public void onClick(View view) {
        if (view == certificate) {
            if (Util.isFinishedAllLevels(activity))
                Util.openWebAddress(activity, Util.FinishedLevelsPage);
            else
                Toast.makeText(activity, "ابتدا همه سطوح را به پایان برسانید", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only course rows (video, exam) and level rows (video, sample, record, feedback) register
        // this listener, so item is a Course or a Level.
        Object item = ((View) view.getParent()).getTag();
        Level level = item instanceof Level ? (Level) item : null;
        Intent intent;
        switch (view.getId()) {
            case R.id.video:
                intent = new Intent(activity, VideoActivity.class);
                intent.putExtra("url", level != null ? level.video : ((Course) item).video);
                break;
            case R.id.exam:
                intent = new Intent(activity, QuizActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("quiz_id", ((Course) item).quizId);
                intent.putExtra("course_id", ((Course) item).getTheId());
                break;
            case R.id.record:
                intent = new Intent(activity, RecordVoiceActivity.class);
                intent.putExtra("level_id", level.getTheId());
                break;
            case R.id.sample:
                play(level.sample);
                return;
            // Only the feedback button of a level row falls through to here, since no other id is
            // registered with this listener. A null or empty feedback shows a notice instead of
            // playing.
            default:
                if (level.feedback == null || level.feedback.isEmpty())
                    Toast.makeText(activity, "هنوز بازخوردی نرسیده است", Toast.LENGTH_SHORT).show();
                else
                    play(level.feedback);
                return;
        }
        activity.startActivity(intent);
    }

    private void play(String url) {
        // Releasing first frees the old player even when creating the new one fails.
        if (player != null)
            player.release();
        player = MediaPlayer.create(activity, Uri.parse(url));
        // MediaPlayer.create returns null when the source cannot be prepared, so a bad URL plays
        // nothing.
        if (player != null)
            player.start();
    }

    /** Brings the page up and gives the centre on screen of the view. */
    private Point center(int page, View view) {
        // Switches to the page before measuring; the location is then read straight away, within
        // the same call.
        pager.setCurrentItem(page);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The centre is the top-left screen position plus half the size: a button at (100, 200)
        // that is 80 by 40 gives (140, 220).
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    /**
     * Like every point getter, this uses the first row, so it needs a non-empty list and an
     * already built page.
     */
    public Point getLessonsVideoPoint() {
        return center(0, firstCourse.findViewById(R.id.video));
    }

    public Point getExamVoicePoint() {
        return center(0, firstCourse.findViewById(R.id.exam));
    }

    public Point getCertificatePoint() {
        return center(0, certificate);
    }

    public Point getLevelsVideoPoint() {
        return center(1, firstLevel.findViewById(R.id.video));
    }

    public Point getSampleVoicePoint() {
        return center(1, firstLevel.findViewById(R.id.sample));
    }

    public Point getRecordVoicePoint() {
        return center(1, firstLevel.findViewById(R.id.record));
    }

    public Point getFeedbackVoicePoint() {
        return center(1, firstLevel.findViewById(R.id.feedback));
    }
}
