package org.renvavel.barcodescanner.fragment;

import com.google.zxing.BarcodeFormat;

/**
 * The generate screen for 1-D barcodes: the chosen format encodes the content as typed.
 */
public class BarcodeTypeSelectionFragment extends SelectQrCodeTypeFragment {

    private static final String[] BARCODE_TYPES = {"CODE_128", "EAN_13", "UPC_A", "CODE_39"};

    @Override
    protected String[] types() {
        return BARCODE_TYPES;
    }

    @Override
    protected String payload(int type, String content) {
        return content;
    }

    @Override
    protected BarcodeFormat format(int type) {
        return BarcodeFormat.valueOf(BARCODE_TYPES[type]);
    }
}
