/*
 * Robolectric does not start activities by itself, so the loop builds each screen that the current
 * one asks for, advancing the main looper in 100 ms steps. It stops once three seconds pass
 * without a new screen, and the last screen built is the one printed and drawn.
 */
package com.tt.tr.tapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.ui.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test): starts the stub server, launches Splash under Robolectric pointed
 * at it, follows the screens it opens, then prints the text of the screen reached and saves its
 * picture as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0, "stubs/server/seed.json");
        ServerLinkConstants.BASE_URL = server.url();
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        // The deadline restarts at each new screen, so the screens are followed until three
        // seconds after the last one.
        for (long quietUntil = System.currentTimeMillis() + 3000; System.currentTimeMillis() < quietUntil; ) {
            // Advancing the paused main looper runs posted work that falls due in that time, such
            // as delayed screen changes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                // A class that is not an Activity makes asSubclass throw.
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, started).setup().get();
                quietUntil = System.currentTimeMillis() + 3000;
            }
            // The real pause gives background threads, such as server calls, time to answer.
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(root);
        // The bitmap takes the decor view's laid-out size, about 720 × 1280 pixels for 360 × 640
        // dp at xhdpi, which is twice the dp.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        server.stop();
    }

    private static void print(View view) {
        // Views that are hidden or entirely off screen, together with all their children, print
        // nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
