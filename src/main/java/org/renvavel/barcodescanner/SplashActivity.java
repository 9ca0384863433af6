/*
 * Shows a splash screen with today's date and month, then after a delay opens either the main
 * screen or the privacy policy screen, depending on a flag stored in shared preferences. A Skip
 * control goes straight to the main screen. The mainActivityStarted flag is shared by the skip
 * tap, the back press and the delayed runnable, so that once the user leaves the splash early the
 * timer does not also navigate.
 */
package org.renvavel.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Date;

import org.renvavel.barcodescanner.common.BaseActivity;
import org.renvavel.barcodescanner.utils.Utils;

public class SplashActivity extends BaseActivity {

    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Preferences file name and the key for the policy flag; a missing key reads as false, so a
     * fresh install is sent to the policy screen.
     */
    public static final String pref = "My_Pref";
    public static final String privacy_policy = "privacy_policy";
    SharedPreferences sharedpreferences;
    public boolean privcayPolicyAccepted = false;
    TextView appVersionTv;
    TextView dateTimeTodayTv;
    TextView monthTv;
    TextView skipTv;
    RelativeLayout rectangleAdContainer;
    private AdView rectangleAdView;
    /**
     * The initializer is not the delay actually used: onCreate sets this to 4500 before posting
     * the runnable, so the timer fires after 4.5 seconds.
     */
    private static int SPLASH_TIME_OUT = 400;
    /**
     * Set by goToMainPage and onBackPressed; the delayed runnable checks it and does nothing once
     * it is true.
     */
    boolean mainActivityStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_layout);
        sharedpreferences = getSharedPreferences(pref, Context.MODE_PRIVATE);
        // Read once here; the route chosen when the timer fires uses this value, not a later
        // change to the preference.
        privcayPolicyAccepted = sharedpreferences.getBoolean(privacy_policy, false);
        appVersionTv = findViewById(R.id.appVersionTv);
        appVersionTv.setText("v1.0.18");
        SPLASH_TIME_OUT = 4500;
        dateTimeTodayTv = findViewById(R.id.dateTimeTodayTv);
        monthTv = findViewById(R.id.monthTv);
        skipTv = findViewById(R.id.skipTv);
        // The skip path goes to the main screen whatever the stored policy flag holds.
        skipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainPage();
            }
        });

        // Both labels are built from the same Date string, so the day and month shown always refer
        // to the same moment.
        Date date = Calendar.getInstance().getTime();
        dateTimeTodayTv.setText(Utils.splitDateTime(date.toString()));
        monthTv.setText(Utils.getMonth(date.toString()));

        rectangleAdContainer = findViewById(R.id.rectangleAdContainer);
        // A Handler built without a Looper here binds to the main thread, so the runnable runs on
        // the UI thread after SPLASH_TIME_OUT milliseconds.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                if (!mainActivityStarted) {
                    // Accepted policy leads to the main screen, otherwise to the policy screen;
                    // both use the same flags and slide animation.
                    if (privcayPolicyAccepted) {
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Intent i = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    // close this activity
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // Leaving the splash also stops the pending delayed runnable from opening the next screen.
        mainActivityStarted = true;
        super.onBackPressed();
    }

    @Override
    public void replaceView() {

    }

    public void goToMainPage() {
        // Set before starting the activity so the still-pending delayed runnable skips its own
        // navigation.
        mainActivityStarted = true;
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // close this activity
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Ad teardown is wrapped so that a failure only prints a trace and super.onDestroy still
        // runs.
        try {
            if (rectangleAdView != null) {
                rectangleAdView.destroy();
                rectangleAdView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
