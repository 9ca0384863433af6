/*
 * Hosts every screen in the content_frame container. It starts on the history tabs. The scanner
 * and generator fragments call saveAndShowCode, which stores the code, puts a history page on top
 * and opens the result sheet. The sheet learns which row to show from the static rowId, which
 * showScanResult sets just before showing it. The activity also wraps analytics events, the action
 * bar, a delete-all confirmation and the interstitial ad.
 */
package org.renvavel.barcodescanner;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Date;

import org.renvavel.barcodescanner.common.BaseActivity;
import org.renvavel.barcodescanner.fragment.BottomSheetResultDialog;
import org.renvavel.barcodescanner.fragment.TabHistoryFavouriteFragment;
import org.renvavel.barcodescanner.model.ScanDataModel;
import org.renvavel.barcodescanner.utils.ImageUtil;
import org.renvavel.barcodescanner.utils.Utils;

/**
 * Main screen: content_frame holds the history page, the scanner or a generator; the result
 * sheet opens over it for MainActivity.rowId.
 */
public class MainActivity extends BaseActivity {

    /**
     * Id of the stored code that BottomSheetResultDialog shows.
     */
    public static String rowId;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mInterstitialAd = new InterstitialAd(this);
        // On recreation the fragment manager restores what was in content_frame, so the history
        // page is added only on a fresh start.
        if (savedInstanceState == null) {
            // It is kept off the back stack, so it stays as the bottom screen that gotoHistoryPage
            // returns to.
            replaceView(R.id.content_frame, new TabHistoryFavouriteFragment(), false, false);
        }
    }

    /**
     * Reports a tap on a named item to analytics.
     */
    public void itemClicked(String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        mFirebaseAnalytics.logEvent("select_content", bundle);
    }

    public void scanResultPageOpened() {
        mFirebaseAnalytics.setCurrentScreen(this, "ScanResultPage", null);
    }

    public void enableBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like Back: it pops the top fragment, or leaves the activity when
        // none is stacked.
        onBackPressed();
        return true;
    }

    public void changeActionBarColorToBlue() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));
    }

    /**
     * Back to the history page that the activity started with.
     */
    public void gotoHistoryPage() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry. This leaves only
        // the history fragment from onCreate, which was never stacked.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void showInterstitialAd() {
        // show is called only once an ad has loaded; otherwise the call does nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Asks first; on yes every stored code is deleted and the history page's lists are refreshed.
     */
    public void deleteAllRowDataDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.delete_all)
                .content("Delete every stored code?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Deletes through a new helper, then asks the fragment in content_frame to
                        // refresh its lists. The cast expects the history tabs to be that fragment
                        // when Yes is tapped.
                        new DatabaseHelper(MainActivity.this).deleteAllData();
                        ((TabHistoryFavouriteFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame)).updateSpecificFragment();
                    }
                })
                .show();
    }

    public void showScanResult(String id) {
        // Set before the sheet is shown, because the sheet reads this static field instead of an
        // argument.
        rowId = id;
        new BottomSheetResultDialog().show(getSupportFragmentManager(), "BottomSheetResultDialog");
    }

    /**
     * Stores a scanned or generated code with its image drawn again from text and format, shows a
     * history page (Back returns to the scanner or generator) and the result sheet for the new row.
     */
    public void saveAndShowCode(String text, BarcodeFormat format) throws WriterException {
        // QR codes get a square 500x500 image; other formats get 600x300, a wide shape for 1-D
        // bars. Encoding throws WriterException for text the format cannot hold, and callers show
        // that in a dialog.
        boolean qrCode = format == BarcodeFormat.QR_CODE;
        Bitmap image = new BarcodeEncoder().encodeBitmap(text, format, qrCode ? 500 : 600, qrCode ? 500 : 300);
        // The image goes into the JSON as Base64 PNG, so each row carries its own picture.
        String scanData = new Gson().toJson(new ScanDataModel(text, ImageUtil.convert(image)));
        // ZXing's parser classifies the text. For example, "tel:123" parses as TEL and is stored
        // as "Phone". No raw bytes or result points are needed for this.
        ParsedResultType type = ResultParser.parseResult(new Result(text, null, null, format)).getType();
        // The date is stored as text such as "01 Jan 2024, 10:00". The type label comes from
        // typeName.
        long id = new DatabaseHelper(this).insertData(scanData, Utils.splitDateTime(new Date().toString()), typeName(type));
        replaceView(R.id.content_frame, new TabHistoryFavouriteFragment(), true, false);
        // Runs the replace at once, so the history fragment is in place before the sheet opens
        // over it.
        getSupportFragmentManager().executePendingTransactions();
        showScanResult(String.valueOf(id));
    }

    /**
     * Maps ZXing's parsed type to the label stored in the extra column. Types not listed, such as
     * VIN, give "", which the PDF export prints as Product.
     */
    private static String typeName(ParsedResultType type) {
        switch (type) {
            case ADDRESSBOOK:
                return "Contact";
            case URI:
                return "Weblink";
            case EMAIL_ADDRESS:
                return "Email";
            case TEL:
                return "Phone";
            case CALENDAR:
                return "Event";
            case GEO:
                return "Geo";
            case SMS:
                return "SMS";
            case WIFI:
                return "WIFI";
            case TEXT:
                return "Text";
            case PRODUCT:
            case ISBN:
                return "Product";
            default:
                return "";
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void replaceView() {

    }

    @Override
    public void onClick(View v) {

    }
}
