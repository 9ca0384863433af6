/*
 * Builds a generator screen from three hooks. types fills the spinner, payload turns the typed
 * content into the text to encode, and format picks the symbology; the barcode subclass overrides
 * all three. A tap on generate checks the content, then passes text and format to
 * MainActivity.saveAndShowCode. Encoding errors come back as a dialog.
 */
package org.renvavel.barcodescanner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;

import org.renvavel.barcodescanner.MainActivity;
import org.renvavel.barcodescanner.R;
import org.renvavel.barcodescanner.common.BaseFragment;

/**
 * Generate tab: the user picks a type, types the content and gets a QR code, stored and shown
 * like a scanned one.
 */
public class SelectQrCodeTypeFragment extends BaseFragment {

    /**
     * QR_TYPES and QR_PREFIXES are parallel: one spinner position indexes both, so they must keep
     * the same order and length. For example, "Phone" sits at 3 and takes "tel:", so "123" becomes
     * "tel:123", which is then classified as Phone.
     */
    private static final String[] QR_TYPES = {"Text", "Weblink", "Email", "Phone", "SMS", "Geo"};
    private static final String[] QR_PREFIXES = {"", "", "mailto:", "tel:", "smsto:", "geo:"};
    Spinner typeSpinner;
    EditText contentEt;

    protected String[] types() {
        return QR_TYPES;
    }

    protected String payload(int type, String content) {
        return QR_PREFIXES[type] + content;
    }

    protected BarcodeFormat format(int type) {
        return BarcodeFormat.QR_CODE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generate_code_layout, container, false);
        typeSpinner = view.findViewById(R.id.typeSpinner);
        // Uses types() so a subclass's list fills the spinner. Its positions are the indexes that
        // payload and format receive.
        typeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, types()));
        contentEt = view.findViewById(R.id.contentEt);
        view.findViewById(R.id.generateBtn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String content = contentEt.getText().toString().trim();
        // Content that is empty after trimming is refused before any encoding.
        if (content.isEmpty()) {
            showDialog("Nothing to generate", "Please type the content first.");
            return;
        }
        int type = typeSpinner.getSelectedItemPosition();
        try {
            ((MainActivity) getActivity()).saveAndShowCode(payload(type, content), format(type));
        } catch (Exception e) {
            // The title names the chosen type, for example "Cannot generate EAN_13" when the typed
            // text does not fit that format.
            showDialog("Cannot generate " + types()[type], String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void setTAG(String from) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
}
