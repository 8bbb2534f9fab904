/*
 * Launches the package's launcher activity under Robolectric with native graphics, after starting
 * local servers whose URLs reach the app through system properties. It then prints the visible
 * view tree to standard output and draws the decor view into a PNG. The review server always
 * starts; the settings and video-site servers start only when the start.settings and start.sites
 * properties name a file. Main-looper time is advanced before the screen is read, so work posted
 * during launch has run.
 */
package com.video.videodownloader.lava;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubs.server.ReviewServer;
import stubs.server.SettingsServer;
import stubs.server.VideoSiteServer;

/**
 * The start (run by start.sh, not a test): the host's launch of the manifest's launcher activity
 * under Robolectric, with the review, settings and video-site stand-ins on loopback. Prints the
 * screen's views and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ReviewServer review = new ReviewServer();
        // The endpoint is set before the activity is built, so code that reads review.endpoint
        // during launch already sees the loopback server.
        System.setProperty("review.endpoint", review.getUrl());
        String settings = System.getProperty("start.settings");
        if (settings != null) {
            System.setProperty("settings.url", new SettingsServer(new File(settings)).getUrl());
        }
        String sites = System.getProperty("start.sites");
        if (sites != null) {
            VideoSiteServer.start(new File(sites));
        }
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so whichever activity the manifest
        // marks as launcher is started; its class is then loaded by name from the intent's
        // component.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the main-looper tasks that fall due within two simulated seconds of setup, before
        // the screen is captured.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName());
        print(root, "");
        // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality value
        // of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
        // The review server is stopped only when every earlier step succeeded, since any exception
        // leaves the method before this line.
        review.stop();
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print no #name; other views print their resource entry name, and
        // text views add their text in quotes.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
