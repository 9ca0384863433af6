/*
 * Walks the app's first-run path under Robolectric and writes a PNG of each screen. Each next
 * activity is built from the intent its predecessor started, so the screens follow the app's real
 * navigation rather than being opened directly. save drains the main looper before drawing so that
 * pending posted work shows in the picture.
 */
package org.renvavel.barcodescanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a new user would (mvn test -Dtest=StartApp): the splash, after its delay the
 * privacy policy, Accept, then the main screen. Each screen is saved as target/screens/N-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        save(splash, "1-splash");
        // Advances the main looper's clock by 4.5 seconds so the splash's delayed start of the
        // next screen runs; without it getNextStartedActivity would return null.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        save(policy, "2-privacy-policy");
        policy.findViewById(R.id.acceptBtn).performClick();
        Intent next = shadowOf(policy).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        save(main, "3-main");
    }

    private static void save(Activity activity, String name) throws IOException {
        ShadowLooper.idleMainLooper();
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // The path is relative to the working directory, and mkdirs creates target/screens on the
        // first run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
