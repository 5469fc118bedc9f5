package com.dormerio;

import android.app.Activity;

/**
 * The category choice screen; its content is not part of this code.
 */
public class CategoriesActivity extends Activity {
}
