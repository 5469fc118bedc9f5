/*
 * Shows the outcome of a finished quiz. It loads the stored attempt by the id in the launching
 * intent, scores it with Quiz.evaluateQuiz, and colors the screen for pass or fail. It then labels
 * and wires two buttons according to the mode and the result. Mode 1 treats the quiz as belonging
 * to a course and mode 0 as belonging to a level, and the matching course or level is loaded from
 * DBManager before the buttons are built. The openQuiz, openCourse and openLevel helpers start the
 * next screen and then finish this one, so going back does not return to the result.
 */
package com.dormerio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.structure.quiz.EvaluationResult;
import com.dormerio.structure.quiz.Quiz;
import com.dormerio.util.DBManager;
import com.dormerio.util.Util;

public class QuizResultActivity extends AppCompatActivity {

    /**
     * Filled from the intent in onCreate and read again by openQuiz to pass the right id back to
     * QuizActivity; only the one matching the mode is assigned, the other keeps its default of 0.
     */
    int courseId, levelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);


        Intent intent = getIntent();
        // -1 is the fallback when the extra is absent, and it is passed to DBManager unchanged.
        long finishedQuizId = intent.getLongExtra("finished_quiz_id", -1);
        // mode 1 = course quiz, mode 0 = level quiz
        int mode = intent.getIntExtra("mode", 1);
        final int quiz_id = intent.getIntExtra("quiz_id", -1);

        // The last argument is true only for level quizzes (mode 0), so the same lookup serves
        // both kinds of quiz.
        Quiz finishedQuiz = DBManager.getFinishedQuiz(finishedQuizId, false, mode == 0);

        EvaluationResult evaluationResult = Quiz.evaluateQuiz(finishedQuiz);
        boolean success = evaluationResult.isSuccess();
        Level level = null;
        Course course = null;

        // Pass or fail only sets the background and icon here; the text and the buttons are set
        // further down.
        setStatus(success);
        // A mode other than 0 or 1 leaves both course and level null and skips all of the button
        // setup below.
        if (mode == 1) {
            courseId = getIntent().getIntExtra("course_id", -1);
            course = DBManager.getCourse(courseId);
        } else if (mode == 0) {
            levelId = getIntent().getIntExtra("level_id", -1);
            level = DBManager.getLevel(levelId);
        }

        TextView button1 = (TextView) findViewById(R.id.button1);
        TextView button2 = (TextView) findViewById(R.id.button2);
        TextView title = (TextView) findViewById(R.id.title);

        button1.setTypeface(Util.getPrimaryTypeFace(this));
        button2.setTypeface(Util.getPrimaryTypeFace(this));
        title.setTypeface(Util.getPrimaryTypeFace(this));

        if (mode == 1) {

            // Score line appended to the title after a line break; for example, 7 correct out of
            // 10 puts 7 and then 10 into the sentence.
            String addText = "\n" +
                    "نمره شما " + evaluationResult.getCorrect() + " از " + evaluationResult.getTotal();
            if (success) {
                title.setText("تبریک حالا جلسه بعد را ببینید یا خود را تعیین سطح کنید" + addText);
                button1.setText("جلسه بعدی");
                button2.setText("تعیین سطح");

                // Looked up once, before any click, so the listener can test for null and show a
                // toast instead of opening a course.
                final Course next = DBManager.getNextCourse(course);

                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (next == null)
                            Toast.makeText(QuizResultActivity.this, "وجود ندارد", Toast.LENGTH_SHORT).show();
                        else
                            openCourse(next.getTheId());
                    }
                });

                // Opens MainActivity with the levelId field as the level id, through openLevel.
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLevel(levelId);
                    }
                });



            } else {
                title.setText("متاسفم جلسه آموزشی را مجدد ببینید" + addText);
                button1.setText("مشاهده دوباره جلسه");
                button2.setText("آزمون مجدد");
                // Local copy the listener can capture, because course is reassigned above and so
                // is not effectively final.
                Course temp = course;
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCourse(temp.getTheId());
                    }
                });

                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retakes the same quiz as a course quiz; openQuiz adds courseId from the
                        // field.
                        openQuiz(1, quiz_id);
                    }
                });
            }


        } else if (mode == 0) {

            if (success) {
                title.setText("آفرین اکنون میتوانید صدای خود را صبط کنید");
                button1.setText("شرکت در دوره آموزشی");
                button2.setText("ورود به بخش ضبط صدا");

                // The course tied to this level is fetched while the screen is built, not when the
                // button is clicked.
                final Course courseTemp = DBManager.getCourse(level.getCourseId());
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCourse(courseTemp.getTheId());
                    }
                });

                // Captured copy of level, which is not effectively final because it is assigned
                // after its declaration.
                final Level levelTemp=level;

                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts RecordVoiceActivity without calling finish, unlike the navigation
                        // helpers below.
                        Intent i=new Intent(QuizResultActivity.this,RecordVoiceActivity.class);
                        i.putExtra("level_id",levelTemp.getTheId());
                        startActivity(i);

                    }
                });


            } else {
                title.setText("متاسفم لازم است ابتدا در دوره آموزشی شرکت کنید");
                button1.setText("شرکت در دوره آموزشی");
                button2.setText("آزمون مجدد");
                // Same course lookup as in the success branch, done while the screen is built.
                Course temp = DBManager.getCourse(level.getCourseId());
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCourse(temp.getTheId());
                    }
                });

                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retakes the quiz in level mode; openQuiz forwards levelId.
                        openQuiz(0, quiz_id);
                    }
                });


            }


        }

    }

    /**
     * Green background with the tick icon on success, red with the other icon on failure.
     */
    private void setStatus(boolean success) {
        View main = findViewById(R.id.main);
        ImageView statusImage = (ImageView) findViewById(R.id.statusImage);

        main.setBackgroundColor(getResources().getColor(success ? R.color.green : R.color.red));
        statusImage.setImageResource(success ? R.drawable.az_tik : R.drawable.az_zarbdar);
    }


    /**
     * Relaunches QuizActivity with the same extras this screen's launcher uses: mode, quiz_id, and
     * the course or level id chosen by mode. It then closes this screen.
     */
    private void openQuiz(int mode, int quiz_id) {
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("quiz_id", quiz_id);
        if (mode == 1)
            intent.putExtra("course_id", courseId);
        else
            intent.putExtra("level_id", levelId);

        startActivity(intent);
        finish();


    }

    /**
     * Hands the course id to MainActivity and finishes, so this result screen leaves the back
     * stack.
     */
    private void openCourse(int courseId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("course_id", courseId);
        startActivity(intent);
        finish();
    }

    /**
     * Same as openCourse, but sends a level id under the level_id key.
     */
    private void openLevel(int levelId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("level_id", levelId);
        startActivity(intent);
        finish();
    }


}
