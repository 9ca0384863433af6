package org.renvavel.barcodescanner.common;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.renvavel.barcodescanner.R;

/**
 * Base of every activity: fragment interaction callbacks and the fragment transaction that
 * fragments use to change the screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public abstract void onFragmentInteraction(Uri uri);

    public abstract void replaceView();

    /**
     * Replaces whatever stands in containerId with fragment. With addToBackStack the back key
     * returns to the previous fragment; animate slides the new one in.
     */
    public void replaceView(int containerId, Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
