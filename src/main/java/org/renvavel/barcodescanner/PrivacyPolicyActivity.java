/*
 * Shows the privacy policy until the accept button is tapped. The tap stores the acceptance flag
 * and moves on to the main screen.
 */
package org.renvavel.barcodescanner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import org.renvavel.barcodescanner.common.BaseActivity;

/**
 * Shows the privacy policy; accepting it is stored in My_Pref, so later launches skip this screen.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_layout);
        findViewById(R.id.acceptBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flag is written under the preference file and key names that SplashActivity defines,
        // so both classes read the same value.
        getSharedPreferences(SplashActivity.pref, MODE_PRIVATE).edit()
                .putBoolean(SplashActivity.privacy_policy, true).apply();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // finish removes this screen, so Back from the main screen does not return to the policy.
        finish();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void replaceView() {

    }
}
