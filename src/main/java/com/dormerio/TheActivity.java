/*
 * Builds its layout in code rather than from a resource: a centred vertical column with a welcome
 * line in the app's primary typeface and one button. The button's click is the only way forward;
 * it starts MainActivity and closes this screen.
 */
package com.dormerio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.util.Util;

/**
 * The first-start intro: a text and a start button that opens the main page.
 */
public class TheActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setText("به " + getString(R.string.app_name) + " خوش آمدید");
        text.setTypeface(Util.getPrimaryTypeFace(this));
        text.setGravity(Gravity.CENTER);
        Button start = new Button(this);
        start.setId(android.R.id.button1);
        start.setText("شروع");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TheActivity.this, MainActivity.class));
                // Finishing here drops the intro from the back stack, so pressing back on the main
                // page does not return to it.
                finish();
            }
        });
        layout.addView(text);
        layout.addView(start);
        setContentView(layout);
    }
}
