/*
 * Walks the app's launch under Robolectric, starting from the launcher intent. It builds the
 * splash screen, then idles the main looper for fixed times so each screen can open the next. It
 * picks up the countdown screen and then MainActivity through TestSupport.started, and prints the
 * visible text of each. Once MainActivity's loading text has gone, it draws the window into a
 * bitmap and writes it as a PNG under target. The idle lengths set the pace, so the order splash,
 * countdown, main is assumed.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.idleFor;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.prilavio.hyrc_base.activity.splash.SplashActivity;
import com.prilavio.hyrc_base.activity.splash.countdown.CountDownActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host. Starts the server stand-in, launches the launcher screen,
 * follows the screens it opens until MainActivity shows, prints each and writes a PNG of the last.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + TestSupport.server().url());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, so its views exist before
        // print reads their text.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        print(splash);
        // Lets the splash's delayed work run so the countdown screen has been started before
        // started() looks for it.
        idleFor(1000);
        CountDownActivity countDown = started(CountDownActivity.class);
        print(countDown);
        // Five seconds of looper time cover the countdown before MainActivity is expected.
        idleFor(5000);
        MainActivity main = started(MainActivity.class);
        idleFor(1500);
        // the banks tab (logged out) shows once the server's lists have arrived
        TestSupport.waitFor(() -> !shown(main.getWindow().getDecorView()).contains("加载中"));
        print(main);
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, the module root under Maven.
        File png = new File("target/start-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(Activity activity) {
        String texts = shown(activity.getWindow().getDecorView());
        // An empty text means the screen showed no text views, as with an image-only splash.
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + (texts.isEmpty() ? "(an image, no text)" : texts));
    }
}
