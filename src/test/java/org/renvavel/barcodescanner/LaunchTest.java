/*
 * Drives the launch flow without the shared fixture. It covers the splash screen's texts and timed
 * hand-off, policy acceptance stored in shared preferences, the skip and back paths, and the three
 * tabs MainActivity shows first. The main looper clock is advanced in steps, so the splash delay
 * is checked on both sides.
 */
package org.renvavel.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.barcodescanner.fragment.TabHistoryFavouriteFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Expects nothing started after 4400 ms, then a finishing splash and a started activity after
     * 4500 ms in total, so the delay lies above 4400 and at most 4500 ms; returns the started
     * class name.
     */
    private static String startedAfterDelay(Activity splash) {
        ShadowLooper.idleMainLooper(4400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashShowsVersionAndTodayThenOpensPrivacyPolicy() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Date today = new Date();
        assertEquals("v1.0.18", ((TextView) splash.findViewById(R.id.appVersionTv)).getText().toString());
        // Only the date prefix is compared, since the time written after it can change between
        // building the view and this check.
        assertTrue(((TextView) splash.findViewById(R.id.dateTimeTodayTv)).getText().toString()
                .startsWith(new SimpleDateFormat("dd MMM yyyy, ", Locale.ENGLISH).format(today)));
        assertEquals(new SimpleDateFormat("MMMM", Locale.ENGLISH).format(today),
                ((TextView) splash.findViewById(R.id.monthTv)).getText().toString());
        assertEquals(PrivacyPolicyActivity.class.getName(), startedAfterDelay(splash));
    }

    @Test
    public void acceptedPolicyIsStoredAndNextLaunchGoesToMain() {
        PrivacyPolicyActivity policy = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        policy.findViewById(R.id.acceptBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        // Acceptance is stored as privacy_policy true in the My_Pref preferences, opened with mode
        // 0 (private).
        assertTrue(policy.getSharedPreferences("My_Pref", 0).getBoolean("privacy_policy", false));

        // A new splash in the same test reads that flag and goes to MainActivity after the same
        // delay.
        assertEquals(MainActivity.class.getName(), startedAfterDelay(Robolectric.setupActivity(SplashActivity.class)));
    }

    @Test
    public void skipOpensMainAtOnceAndBackOpensNothing() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Skip starts MainActivity at once; the null after idling 5 s requires that the delayed
        // start does not fire as well.
        splash.findViewById(R.id.skipTv).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        SplashActivity left = Robolectric.setupActivity(SplashActivity.class);
        // Back before the delay ends must leave nothing started, even once the delay would have
        // passed.
        left.onBackPressed();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void mainShowsHistoryTabsInContentFrame() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity's first content is the tab fragment, read straight from content_frame.
        TabHistoryFavouriteFragment page = (TabHistoryFavouriteFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        TabLayout tabs = page.getView().findViewById(R.id.result_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("History", tabs.getTabAt(0).getText().toString());
        assertEquals("Favourite", tabs.getTabAt(1).getText().toString());
        assertEquals("Generate", tabs.getTabAt(2).getText().toString());
    }
}
