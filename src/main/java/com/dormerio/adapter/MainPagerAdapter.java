package com.dormerio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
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
public class MainPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private List<Course> courses;
    private List<Level> levels;
    private final int courseId, levelId;
    private ViewPager pager;
    private View firstCourse, firstLevel, certificate;
    private MediaPlayer player;

    public MainPagerAdapter(Activity activity, List<Course> courses, List<Level> levels, int courseId, int levelId) {
        this.activity = activity;
        this.courses = courses;
        this.levels = levels;
        this.courseId = courseId;
        this.levelId = levelId;
    }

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
            for (Course course : courses == null ? Collections.<Course>emptyList() : courses)
                list.addView(courseRow(list, course));
            certificate = new TextView(activity);
            ((TextView) certificate).setText("دریافت گواهی");
            ((TextView) certificate).setTextColor(0xFFFFFFFF);
            certificate.setBackgroundResource(R.color.green);
            certificate.setPadding(24, 24, 24, 24);
            certificate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFinishedAllLevels(activity))
                        Util.openWebAddress(activity, Util.FinishedLevelsPage);
                    else
                        Toast.makeText(activity, "ابتدا همه سطوح را به پایان برسانید", Toast.LENGTH_SHORT).show();
                }
            });
            list.addView(certificate);
        } else {
            firstLevel = null;
            for (Level level : levels == null ? Collections.<Level>emptyList() : levels)
                list.addView(levelRow(list, level));
        }
        ScrollView page = new ScrollView(activity);
        page.addView(list);
        container.addView(page);
        return page;
    }

    private View row(ViewGroup parent, int layout, String title, boolean marked) {
        View row = activity.getLayoutInflater().inflate(layout, parent, false);
        TextView text = (TextView) row.findViewById(R.id.title);
        text.setText(title);
        text.setTypeface(Util.getPrimaryTypeFace(activity));
        if (marked)
            row.setBackgroundColor(0xFFC8E6C9);
        return row;
    }

    private View courseRow(ViewGroup parent, final Course course) {
        View row = row(parent, R.layout.row_course, course.title, course.getTheId() == courseId);
        if (firstCourse == null)
            firstCourse = row;
        row.findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(course.video);
            }
        });
        row.findViewById(R.id.exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuizActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("quiz_id", course.quizId);
                intent.putExtra("course_id", course.getTheId());
                activity.startActivity(intent);
            }
        });
        return row;
    }

    private View levelRow(ViewGroup parent, final Level level) {
        View row = row(parent, R.layout.row_level, level.title, level.getTheId() == levelId);
        if (firstLevel == null)
            firstLevel = row;
        row.findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(level.video);
            }
        });
        row.findViewById(R.id.sample).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(level.sample);
            }
        });
        row.findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RecordVoiceActivity.class);
                intent.putExtra("level_id", level.getTheId());
                activity.startActivity(intent);
            }
        });
        row.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level.feedback == null || level.feedback.isEmpty())
                    Toast.makeText(activity, "هنوز بازخوردی نرسیده است", Toast.LENGTH_SHORT).show();
                else
                    play(level.feedback);
            }
        });
        return row;
    }

    private void openVideo(String url) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    private void play(String url) {
        if (player != null)
            player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(activity, "پخش صدا ممکن نیست", Toast.LENGTH_SHORT).show();
        }
    }

    /** Brings the page up and gives the centre on screen of the view. */
    private Point center(int page, View view) {
        pager.setCurrentItem(page);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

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
