package org.renvavel.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.barcodescanner.fragment.TabHistoryFavouriteFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensPrivacyPolicyFirst() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("v1.0.18", ((TextView) splash.findViewById(R.id.appVersionTv)).getText().toString());
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainShowsHistoryPage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TabHistoryFavouriteFragment);
    }
}
