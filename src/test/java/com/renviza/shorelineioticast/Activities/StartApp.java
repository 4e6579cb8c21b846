/*
 * Launches the app as the launcher would, against a local portal server whose address reaches the
 * app through the portal.url system property. It saves a PNG of the splash screen and then of
 * whichever screen the splash starts. The portal is stopped in the finally block even when a step
 * throws, so no server is left running.
 */
package com.renviza.shorelineioticast.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import portal.PortalStub;

/**
 * The start example, doing the host's part only: starts the portal stand-in on this machine, launches
 * SplashActivity as the launcher would, lets the splash delay pass and saves a screenshot of each screen
 * it reaches under target/screens/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        PortalStub portal = PortalStub.start(0);
        // Set before the first activity is built, so the address is already in place whenever the
        // app reads it.
        System.setProperty("portal.url", portal.baseUrl());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            save(screen, "1-splash");
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Turns the started intent's class name back into an Activity class so the next screen
            // can be built from that same intent, extras included. asSubclass throws
            // ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            save(screen, "2-" + type.getSimpleName());
        } finally {
            portal.stop();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        // Runs pending main-looper work first, so the view tree drawn below includes whatever the
        // activity posted while starting.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Makes target/screens on the first run; an existing folder is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
