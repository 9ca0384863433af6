/*
 * Shows a camera preview that decodes one code. The result goes to MainActivity.saveAndShowCode,
 * which stores it, shows the history page and opens the result sheet. The camera follows the
 * fragment's lifecycle: onResume starts it and onPause stops it.
 */
package org.renvavel.barcodescanner.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import org.renvavel.barcodescanner.MainActivity;
import org.renvavel.barcodescanner.common.BaseFragment;

/**
 * Camera scanner: the first code read is stored and shown in the result sheet.
 */
public class QrCodeScannerFragment extends BaseFragment implements BarcodeCallback {

    DecoratedBarcodeView barcodeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks for the camera permission when it is not yet granted. The scanner view is built
        // either way.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
        barcodeView = new DecoratedBarcodeView(getActivity());
        // decodeSingle stops after the first result, so one scan stores one row.
        barcodeView.decodeSingle(this);
        return barcodeView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume starts the camera preview; pause in onPause releases it while the fragment is not
        // in front.
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        try {
            ((MainActivity) getActivity()).saveAndShowCode(result.getText(), result.getBarcodeFormat());
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" instead of throwing.
            showDialog("Cannot store this code", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setTAG(String from) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
}
