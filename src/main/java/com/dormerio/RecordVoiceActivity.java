package com.dormerio;

import android.app.Activity;

/**
 * The voice recording screen; its content is not part of this code.
 */
public class RecordVoiceActivity extends Activity {
}
