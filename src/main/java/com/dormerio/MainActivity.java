/*
 * Runs the app's launch and home screen: an optional 3 second splash, a one-time download of news
 * and private messages, then a route to the intro, to CategoriesActivity or to the home pager. The
 * home path shows an update dialog and starts a sync at most once per process through static
 * SyncHelper flags, registers notifications and the FCM token, and opens any web link passed in
 * the intent. Levels and courses come from DBManager or, when missing, from the server through
 * Retrofit. setLevels and setCourses join the two results in the cours and levs fields before the
 * pager, tabs and first-run tour are built.
 */
package com.dormerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.targets.PointTarget;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.Gson;
import com.dormerio.adapter.MainPagerAdapter;
import com.dormerio.custom.CustomTabView;
import com.dormerio.response.CourseModel;
import com.dormerio.response.LevelsModel;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.structure.News;
import com.dormerio.structure.PrivateMessage;
import com.dormerio.util.DBManager;
import com.dormerio.util.HaamimApps;
import com.dormerio.util.NetworkManager;
import com.dormerio.util.Notifier;
import com.dormerio.util.RequestInterface;
import com.dormerio.util.ShowCaseManager;
import com.dormerio.util.SyncHelper;
import com.dormerio.util.ToolBar;
import com.dormerio.util.Tools;
import com.dormerio.util.Util;

import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends Activity {
    ViewPager pager;
    ToolBar toolbar;
    MainPagerAdapter adapter;
    /**
     * Kept as a field so the download and later listeners can dismiss it at click time; it stays
     * null unless handleUpdateDialoge finds a newer version.
     */
    AlertDialog updateDialoge;
    /**
     * The two halves of the setLevels/setCourses latch; each stays null until its list has been
     * delivered once.
     */
    List<Course> cours;
    List<Level> levs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        runAfterSplash();
    }


    /**
     * The delayed run re-enters this method, so the activity continues past the splash only once
     * Util.showSplash returns false on a later call.
     */
    private void runAfterSplash() {
        if (Util.showSplash()) {
            Util.setShowSplash();
            setContentView(R.layout.layout_splash);

            // The Handler binds to the UI thread's looper, so the repeated runAfterSplash also
            // runs there and may call setContentView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runAfterSplash();
                }
            }, 3000L);
        } else {
            // The flag is set only in onSuccess, so a failed download is tried again on the next
            // launch, and a successful one is never repeated.
            if (!DBManager.getNewsFlag(this)) {
                NetworkManager.getMessages(this, new NetworkManager.OnMessagesCallback() {
                    @Override
                    public void onSuccess(List<News> news) {
                        DBManager.setNewsFlag(MainActivity.this, true);
                        DBManager.saveNews(MainActivity.this, news);
                        // toolbar is still null if the reply arrives before initializePage has
                        // run, or when this launch went to another activity; then only the
                        // database is updated.
                        if (toolbar != null) toolbar.setSecondary();
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            // Same once-only pattern as the news download, with a separate flag, so either list
            // can succeed without the other.
            if (!DBManager.getPrivateNewsFlag(this)) {
                NetworkManager.getPrivateMessages(this, new NetworkManager.OnPrivateMessageCallback() {
                    @Override
                    public void onSuccess(List<PrivateMessage> messages) {
                        DBManager.setPrivateNewsFlag(MainActivity.this, true);
                        DBManager.savePrivateMessages(MainActivity.this, messages);
                        if (toolbar != null) toolbar.setSecondary();
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }

            // Routing order: the intro wins on first launch; setIntro runs before leaving so the
            // next launch skips it, and finish removes this activity from the back stack.
            if (!DBManager.getIntro(this)) {
                DBManager.setIntro(this);
                Intent intent = new Intent(this, TheActivity.class);
                startActivity(intent);
                finish();
            } else if ("namaz".equals(HaamimApps.universal) && (HaamimApplication.categoryId == -1 || HaamimApplication.courseId == -1)) {
                Util.CATEGORY_ALREADY_SELECTED = true;
                startActivity(new Intent(this, CategoriesActivity.class));
                finish();
            } else {
                // The static flag survives activity recreation, so the update dialog appears at
                // most once per process, not on every new MainActivity.
                if (!SyncHelper.updateDialoge) {
                    SyncHelper.updateDialoge = true;
                    handleUpdateDialoge();
                }
                handleSync();
                Notifier.setNotifier(this);
                NetworkManager.sendFCMToken(this);
                initializePage();
                // open the web link passed in the intent, if any
                String url = getIntent().getStringExtra("link");
                // getStringExtra returns null when no "link" extra was passed, and only strings
                // matching Patterns.WEB_URL are opened.
                if (url != null) {
                    if (Patterns.WEB_URL.matcher(url).matches())
                        Util.openWebAddress(this, url);
                }
            }
        }
    }

    /**
     * The static flag is set before the request starts, so a failed sync is not retried until the
     * process restarts; handleNotSents runs under the same guard. On success the adapter is
     * refreshed only if setPage has already built it.
     */
    private void handleSync() {
        if (!SyncHelper.sync) {
            SyncHelper.sync = true;
            NetworkManager.sync(this, new NetworkManager.OnSyncDone() {
                @Override
                public void onSuccess() {
                    if (adapter != null) adapter.update();
                }

                @Override
                public void onFailed() {

                }
            });
            NetworkManager.handleNotSents(this);
        }
    }

    /**
     * The tour runs once: the seen flag is stored before anything is shown. Hiding the first step
     * starts a chained tour whose targets come from the adapter, and any exception is caught so
     * the page stays usable.
     */
    private void handleShowCase(final CustomTabView tabView) {
        try {
            if (!DBManager.isLevelsSeenShowCase(this)) {
                DBManager.setLevelsSeenShowcase(MainActivity.this);
                ShowCaseManager.showIt(MainActivity.this, new ViewTarget(R.id.secondaryImage, MainActivity.this), getResources().getString(R.string.showcase_first), "اکنون مشاهده می\u200cکنم", new ShowCaseManager.Callback() {
                    @Override
                    public void onHide() {
                        // Universal builds hide the tabs in setPage, so this tour points at the
                        // logo and adapter positions instead of tab views.
                        if ("namaz".equals(HaamimApps.universal)) {
                            List<ShowCaseManager.Item> items = new LinkedList<>();
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_universal_button), getResources().getString(R.string.show_case_ok), new ViewTarget(findViewById(R.id.logo))));
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_course_video), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getLessonsVideoPoint())));
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_exam), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getExamVoicePoint())));
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_certificate), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getCertificatePoint())));
                            ShowCaseManager.showThem(MainActivity.this, items);
                        } else {
                            List<ShowCaseManager.Item> items = new LinkedList<>();
                            // Index 1 is the levels tab and 0 the lessons tab, matching the pages
                            // chosen in setPage.
                            View levels = tabView.getViewOf(1);
                            View lessons = tabView.getViewOf(0);
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_levels), getResources().getString(R.string.show_case_ok), new ViewTarget(levels)));
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_levels_video), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getLevelsVideoPoint())));
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_sample), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getSampleVoicePoint())));
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_record), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getRecordVoicePoint())));
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_feedback), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getFeedbackVoicePoint())));
                            items.add(new ShowCaseManager.Item(getResources().getString(R.string.show_case_lessons), getResources().getString(R.string.show_case_ok), new ViewTarget(lessons)));
                            ShowCaseManager.showThem(MainActivity.this, items);
                        }
                    }

                    @Override
                    public void onButtonClick() {
                        // The button on the first step opens VideoActivity in mode 1 with the help
                        // video link.
                        Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                        intent.putExtra("mode", 1);
                        intent.putExtra("url", Util.getHelpVideoLink());
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Offers an update when the version stored in DBManager is newer than this build.
     */
    private void handleUpdateDialoge() {
        int last = DBManager.getLastAvailableVersion(this);
        // version code of this build
        int current = 1605;
        // Example: a stored 1610 gives 1605 < 1610 and the dialog opens; a stored 1605 or lower
        // shows nothing.
        if (current < last) {
            View view = getLayoutInflater().inflate(R.layout.update_diaoge, null);

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView download = (TextView) view.findViewById(R.id.download);
            TextView later = (TextView) view.findViewById(R.id.later);

            title.setTypeface(Util.getPrimaryTypeFace(this));
            download.setTypeface(Util.getPrimaryTypeFace(this));
            later.setTypeface(Util.getPrimaryTypeFace(this));

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openWebAddress(MainActivity.this, Util.getAppWebPage());
                    if (updateDialoge != null) {
                        updateDialoge.dismiss();
                    }
                }
            });

            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateDialoge != null) {
                        updateDialoge.dismiss();
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            // Assigned before show so both click listeners, which read the field when clicked,
            // find the dialog.
            updateDialoge = builder.create();
            updateDialoge.show();
        }
    }

    /**
     * Builds the home layout and toolbar; the title is the chosen category's title in universal
     * builds and the app name otherwise.
     */
    private void initializePage() {
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.pager);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        String title;

        if ("namaz".equals(HaamimApps.universal)) {
            title = DBManager.UniversalHelper.getCategoryTitle(this);
        } else {
            title = getResources().getString(R.string.app_name);
        }

        toolbar = new ToolBar();
        toolbar.grab(MainActivity.this, findViewById(R.id.toolbar))
                .setDrawer(drawer)
                .setLogo()
                .setTitle(title)
                .setSecondary();

        // A caller that passes exit=true gets an activity that finishes at once instead of loading
        // levels and courses.
        boolean exit = getIntent().getBooleanExtra("exit", false);
        if (exit) {
            finish();
        } else {
            startTrying();
        }
    }

    /**
     * Called on first load and again from the retry button; it builds a new Retrofit client each
     * time. Levels and courses are loaded independently, each from the database when available or
     * else from the server, and each result goes through the latch.
     */
    private void startTrying() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Util.ServerURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestInterface retrofitInterface = retrofit.create(RequestInterface.class);
        List<Course> courses = DBManager.getCourses();
        List<Level> levels = DBManager.getLevels();

        // A null or empty level list counts as missing and triggers a server request filtered by
        // categoryId.
        if (levels != null && levels.size() > 0) {
            setLevels(levels);
        } else {
            Call<ResponseBody> levelCall = retrofitInterface.getLevels(HaamimApplication.categoryId);
            levelCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        Gson gson = Tools.getGson();
                        // Retrofit gives a null body for unsuccessful HTTP responses; the
                        // resulting exception, like a JSON parse error, lands in the catch and
                        // calls onFailed.
                        String result = response.body().string();
                        LevelsModel lev = gson.fromJson(result, LevelsModel.class);
                        List<Level> levs = lev.result;
                        // Saved before setLevels so the next launch takes the database branch.
                        DBManager.setLevels(levs);
                        setLevels(levs);
                    } catch (Exception e) {
                        onFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    onFailed();
                }
            });
        }

        // Cached courses are used only when DBManager.isLessonsReset also holds, otherwise they
        // are fetched again with courseId even if some are stored.
        if (courses != null && courses.size() > 0 && DBManager.isLessonsReset(this)) {
            setCourses(courses);
        } else {
            Call<ResponseBody> courseCall = retrofitInterface.getCourses(HaamimApplication.courseId);
            courseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        Gson gson = Tools.getGson();
                        CourseModel model = gson.fromJson(response.body().string(), CourseModel.class);
                        List<Course> courses = model.result;
                        DBManager.setCources(courses);
                        setCourses(courses);
                        // Marked only after the courses are saved and shown, so an exception above
                        // leaves the flag unset and the next load fetches again.
                        DBManager.setLessonsReset(MainActivity.this);
                    } catch (Exception e) {
                        onFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    onFailed();
                }
            });
        }

    }

    /**
     * Shows a connection error toast, swaps the progress bar for a retry button, and the button
     * swaps them back and calls startTrying. If both requests fail, this runs twice and the second
     * listener replaces the first.
     */
    private void onFailed() {
        Toast.makeText(this, "خطا در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
        final ProgressBar loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        final TextView loadingButton = (TextView) findViewById(R.id.loadingButton);

        loadingProgressBar.setVisibility(View.GONE);
        loadingButton.setVisibility(View.VISIBLE);

        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingProgressBar.setVisibility(View.VISIBLE);
                loadingButton.setVisibility(View.GONE);
                startTrying();
            }
        });
    }

    /**
     * setLevels and setCourses work as a two-part latch. Each call stores its list. A call
     * that finds the other list stored builds the page with its own argument and that list.
     */
    private void setLevels(List<Level> levels) {
        // Example: if courses arrive first, setCourses finds levs null and only stores; when
        // levels arrive, this check sees cours and builds the page.
        if (this.cours != null)
            setPage(this.cours, levels);

        // Stored after the check, so the check sees only what was delivered before this call.
        this.levs = levels;
    }

    private void setCourses(List<Course> courses) {
        if (this.levs != null)
            setPage(courses, this.levs);

        this.cours = courses;
    }

    private void setPage(List<Course> courses, List<Level> levels) {
        // Hides the loading spinner and retry area now that both lists are present.
        findViewById(R.id.loadingBox).setVisibility(View.GONE);

        // The adapter marks the rows of the "course_id" and "level_id" extras. A "course_id"
        // extra opens page 0, otherwise page 1.
        int course = getIntent().getIntExtra("course_id", -1);
        int level = getIntent().getIntExtra("level_id", -1);

        // course and level are -1 when the extras are absent, so no row is marked.
        adapter = new MainPagerAdapter(MainActivity.this, courses, levels, course, level);
        pager.setAdapter(adapter);
        adapter.setPager(pager);

        if (course != -1) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(1);
        }

        // The tab strip is bound to the pager and the container view; universal builds hide it.
        CustomTabView tab = new CustomTabView(MainActivity.this);
        tab.set(pager, (LinearLayout) findViewById(R.id.container));

        if ("namaz".equals(HaamimApps.universal)) {
            tab.hide();
        }

        // Runs last because the tour reads target points from the adapter built above.
        handleShowCase(tab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null until setPage has run, so a resume during the splash or while loading
        // does nothing.
        if (adapter != null) {
            adapter.update();
        }
    }

    @Override
    public void onBackPressed() {
        // In universal builds, back returns to the category list: CLEAR_TOP reuses an existing
        // CategoriesActivity in the task, and this activity finishes with a zoom and fade
        // transition.
        if ("namaz".equals(HaamimApps.universal)) {
            Intent intent = new Intent(this, CategoriesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_in_enter, android.R.anim.fade_out);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
