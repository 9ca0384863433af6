package org.renvavel.barcodescanner.common;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base of the app's screens: the host activity as a BaseActivity and a plain message dialog.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public String TAG = getClass().getSimpleName();

    public abstract void setTAG(String from);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showDialog(String title, String message) {
        new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(message)
                .positiveText("OK")
                .show();
    }
}
