/*
 * Exercises the two ways codes enter the database: the scanner fragment receiving a decoded
 * BarcodeResult, and the QR and barcode generator screens driven through their spinner, text field
 * and button. After each success, assertStoredAndShown reads the newest row and checks its type,
 * its JSON text and the text decoded from its image. It then confirms that the row's sheet shows
 * and taps add new, so the next step starts from the same screen. Invalid input must show a titled
 * dialog and store nothing.
 */
package org.renvavel.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.barcodescanner.fragment.BarcodeTypeSelectionFragment;
import org.renvavel.barcodescanner.fragment.QrCodeScannerFragment;
import org.renvavel.barcodescanner.fragment.SelectQrCodeTypeFragment;
import org.renvavel.barcodescanner.model.HistoryModel;
import org.renvavel.barcodescanner.model.ScanDataModel;
import org.renvavel.barcodescanner.utils.ImageUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanGenerateTest extends AppTestBase {

    /** The newest row has type, text and an image of text, its sheet shows; then "add new". */
    private void assertStoredAndShown(String type, String text) throws Exception {
        // get(0) is the newest row, since getAllDataWithImages lists newest first.
        HistoryModel row = db.getAllDataWithImages().get(0);
        // The static rowId must point at the row just stored.
        assertEquals(row.getId().toString(), MainActivity.rowId);
        assertEquals(type, row.getExtra());
        assertEquals(type, text(sheet().getView(), R.id.typeTv));
        ScanDataModel data = new Gson().fromJson(row.getScanData(), ScanDataModel.class);
        assertEquals(text, data.getText());
        // Decoding the stored image must give the stored text back.
        assertEquals(text, decode(ImageUtil.convert(data.getImageData())));
        // Add new closes the sheet and keeps the current screen, so scan() and generate() can be
        // called again.
        sheet().getView().findViewById(R.id.addNewTv).performClick();
        idle();
    }

    private void scan(String text, BarcodeFormat format, String type) throws Exception {
        QrCodeScannerFragment scanner = (QrCodeScannerFragment) content();
        // The BarcodeResult wraps a real zxing Result from a 600x300 encoded image, so its format
        // matches the one requested, such as EAN_13 for the product digits.
        scanner.barcodeResult(new BarcodeResult(decodeResult(new BarcodeEncoder().encodeBitmap(text, format, 600, 300)), null));
        idle();
        assertStoredAndShown(type, text);
        // The scanner stays in content_frame after add new.
        assertTrue(content() instanceof QrCodeScannerFragment);
    }

    /**
     * type is the spinner position; content is typed into the field before the generate button is
     * clicked.
     */
    private void generate(SelectQrCodeTypeFragment screen, int type, String content) {
        ((Spinner) screen.getView().findViewById(R.id.typeSpinner)).setSelection(type);
        ((EditText) screen.getView().findViewById(R.id.contentEt)).setText(content);
        screen.getView().findViewById(R.id.generateBtn).performClick();
        idle();
    }

    @Test
    public void scannedCodesAreStoredWithTheirTypeAndShown() throws Exception {
        // fab_camera puts the scanner fragment in content_frame.
        clickSpeedDial(content().getView(), R.id.speedDial, R.id.fab_camera);
        scan("https://example.org", BarcodeFormat.QR_CODE, "Weblink");
        scan("WIFI:S:HomeNet;T:WPA;P:secret;;", BarcodeFormat.QR_CODE, "WIFI");
        scan("4006381333931", BarcodeFormat.EAN_13, "Product");
        assertEquals(3, db.getAllDataWithImages().size());
    }

    @Test
    public void generateTabMakesQrCodesOfTheChosenType() throws Exception {
        SelectQrCodeTypeFragment generator = (SelectQrCodeTypeFragment) page(2);
        // Spinner position 1 stores a Weblink; position 3 stores a Phone, and the number is saved
        // with a tel: prefix.
        generate(generator, 1, "https://example.org");
        assertStoredAndShown("Weblink", "https://example.org");
        // The pager stays on the Generate tab after a code is made.
        assertEquals(2, pager().getCurrentItem());
        generate(generator, 3, "+4912345");
        assertStoredAndShown("Phone", "tel:+4912345");
        // Whitespace-only content opens the Nothing to generate dialog and adds no row, so the
        // count stays at 2.
        generate(generator, 0, "  ");
        assertEquals("Nothing to generate", latestDialog().getTitleView().getText().toString());
        assertEquals(2, db.getAllDataWithImages().size());
    }

    @Test
    public void barcodeScreenMakesOneDimensionalCodesAndRefusesBadContent() throws Exception {
        clickSpeedDial(content().getView(), R.id.speedDial, R.id.fab_genrate_qr);
        assertTrue(content() instanceof SelectQrCodeTypeFragment);
        // Back returns to the tab screen, where the barcode speed dial can be reached.
        main.onBackPressed();
        idle();
        clickSpeedDial(content().getView(), R.id.speedDial, R.id.fab_genrate_barcode);
        BarcodeTypeSelectionFragment barcodes = (BarcodeTypeSelectionFragment) content();
        // Position 0 stores free text as Text; position 1 encodes EAN_13 and stores the row as
        // Product.
        generate(barcodes, 0, "ABC-123");
        assertStoredAndShown("Text", "ABC-123");
        generate(barcodes, 1, "4006381333931");
        assertStoredAndShown("Product", "4006381333931");
        // Letters in EAN_13 content make generation fail; a dialog names the format, and no row is
        // added.
        generate(barcodes, 1, "40063813339AB");
        assertEquals("Cannot generate EAN_13", latestDialog().getTitleView().getText().toString());
        assertEquals(2, db.getAllDataWithImages().size());
    }
}
