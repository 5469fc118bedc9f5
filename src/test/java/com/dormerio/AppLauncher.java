/*
 * Drives a full first start by hand. The first MainActivity starts the intro, and the intro's
 * button1 starts the real main page. The loop then pumps the main looper until that page's adapter
 * is set. Afterwards every visible, non-empty text is printed depth-first and the window is drawn
 * into a PNG. The class does not extend AppCase, so no mock server is started and the intro flag
 * is left as stored.
 */
package com.dormerio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app from the first-start intro to the loaded main page and prints its texts
 * (and target/screen.png). Run: mvn -q test -Dtest=AppLauncher -Dserver=http://127.0.0.1:PORT/
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(first).getNextStartedActivity();
        TheActivity theActivity = Robolectric.buildActivity(TheActivity.class, intro).setup().get();
        // android.R.id.button1 in the intro is what leads on to the main page.
        theActivity.findViewById(android.R.id.button1).performClick();
        Intent main = shadowOf(theActivity).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        long deadline = System.currentTimeMillis() + 15000;
        // Stops after 15 seconds without failing, so whatever is on screen at that point is
        // printed.
        while (activity.adapter == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        try {
            // NATIVE graphics mode lets the draw call produce real pixels. Any failure here, such
            // as a window of zero width, only prints a note and does not fail the test.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
        } catch (Throwable e) {
            System.out.println("no picture: " + e);
        }
    }

    private static void print(View view) {
        // Skips a hidden view together with its whole subtree.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
