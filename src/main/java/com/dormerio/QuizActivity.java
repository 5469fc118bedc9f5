package com.dormerio;

import android.app.Activity;

/**
 * The quiz screen; its content is not part of this code.
 */
public class QuizActivity extends Activity {
}
