/*
 * A shared Robolectric fixture that starts a visible MainActivity and opens a DatabaseHelper on it
 * before each test. First it clears FileProvider's static root cache, then drains the main looper.
 * Helpers insert rows the way a scan would, as JSON of the text plus an encoded QR image. They
 * also reach the content fragment, its pager pages and their laid-out lists, find or open the
 * result sheet by tag, click speed-dial actions, and read back started intents, dialogs and code
 * images. Helpers that trigger UI work call idle() afterwards, so posted transactions and
 * callbacks have run before a test asserts.
 */
package org.renvavel.barcodescanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.leinardi.android.speeddial.FabWithLabelView;

import org.junit.Before;
import org.renvavel.barcodescanner.fragment.BottomSheetResultDialog;
import org.renvavel.barcodescanner.model.ScanDataModel;
import org.renvavel.barcodescanner.utils.ImageUtil;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts MainActivity and helps the tests store codes, reach the lists, the sheet and the speed
 * dials, and read what the app started or showed.
 */
public abstract class AppTestBase {

    /**
     * Tests that recreate the activity replace this; every helper reads it at call time, so they
     * follow the new instance.
     */
    protected MainActivity main;
    /**
     * Opened on the first activity instance; store() inserts through it and tests read rows back
     * through it.
     */
    protected DatabaseHelper db;

    @Before
    public void startMain() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has a new files dir.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // setup() runs create, start and resume; visible() attaches the window so views can be
        // measured, laid out and clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        db = new DatabaseHelper(main);
        // Runs the posted work of startup, such as the fragment placed in content_frame, before a
        // test calls content().
        idle();
    }

    /**
     * Runs every task due at the current clock time on the main looper; delayed tasks stay queued
     * because the clock does not move.
     */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Stores a code as a scan would (QR image of text); returns its row id. */
    protected String store(String text, String type, boolean favourite) throws Exception {
        // The 200x200 QR image is stored through ImageUtil.convert beside the text, the same JSON
        // shape ScanGenerateTest reads back with Gson.
        Bitmap image = new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, 200, 200);
        String json = new Gson().toJson(new ScanDataModel(text, ImageUtil.convert(image)));
        // The id from insertData becomes the string id that updateRating, openSheet and the list
        // assertions use; the fixed timestamp is the one the list and sheet tests expect.
        String id = String.valueOf(db.insertData(json, "18 Dec 2026, 10:00", type));
        // Favourite is set afterwards as rating "1", the value getFavourite() reports and the
        // Favourite tab shows.
        if (favourite) {
            db.updateRating(id, "1");
        }
        return id;
    }

    /** The text of the code image that the app shares at uri. */
    protected String decode(Uri uri) throws Exception {
        // Reads the shared file through the content resolver, so the image behind the URI must
        // exist on disk.
        return decode(BitmapFactory.decodeStream(main.getContentResolver().openInputStream(uri)));
    }

    protected static String decode(Bitmap bitmap) throws Exception {
        return decodeResult(bitmap).getText();
    }

    protected static Result decodeResult(Bitmap bitmap) throws Exception {
        // Copies the ARGB pixels row by row (stride equals width) into a luminance source.
        // HybridBinarizer thresholds them, and MultiFormatReader tries the formats it knows,
        // throwing NotFoundException when none decodes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    protected Fragment content() {
        // The screen in content_frame changes as screens replace each other, so callers look it up
        // again after each navigation.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected ViewPager pager() {
        // Works only while the content is the tab screen; on other screens the lookup finds no
        // pager.
        return content().getView().findViewById(R.id.viewpager);
    }

    /** The fragment of the history page's tab, shown. */
    protected Fragment page(int tab) {
        // Selecting the tab and idling lets the pager attach the page before getItem is read;
        // list() relies on getItem returning that attached fragment, since it reads its view.
        pager().setCurrentItem(tab);
        idle();
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(tab);
    }

    /** The list of the history page's tab 0 (History) or 1 (Favourite). */
    protected RecyclerView list(int tab) {
        RecyclerView list = (RecyclerView) page(tab).getView();
        // RecyclerView binds rows only during layout, so an exact 480x2000 measure and layout
        // makes the rows exist for getChildAt; 2000 px leaves room for the few rows stored.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    protected BottomSheetResultDialog openSheet(String id) {
        // The sheet is shown through a fragment transaction; idle commits it so the tag lookup in
        // sheet() finds it.
        main.showScanResult(id);
        idle();
        return sheet();
    }

    protected BottomSheetResultDialog sheet() {
        // Returns null once the sheet is dismissed, which tests use to check that it closed.
        return (BottomSheetResultDialog) main.getSupportFragmentManager().findFragmentByTag("BottomSheetResultDialog");
    }

    protected void clickSpeedDial(View root, int speedDialId, int actionId) {
        // The action is looked up inside the given speed dial, and the click goes to the inner FAB
        // of that labelled item.
        FabWithLabelView item = root.findViewById(speedDialId).findViewById(actionId);
        item.getFab().performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected Intent nextStarted() {
        // Robolectric pops the oldest unread started intent, so repeated calls return intents in
        // start order and null once none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The intent inside a chooser, or the intent itself. */
    protected static Intent unwrap(Intent intent) {
        // Share and email actions may wrap their intent in a chooser; tests compare the intent
        // inside it.
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    protected static MaterialDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown, or when the latest one is another Dialog type.
        return dialog instanceof MaterialDialog ? (MaterialDialog) dialog : null;
    }
}
