/*
 * Drives the main screen's speed-dial export and delete actions under Robolectric and checks what
 * comes out of each. For exports it checks the intent started and the PDF or ZIP written to the
 * PdfFiles folder in the files directory; for delete it checks the stored rows and both lists.
 * Each test first stores rows with the base class's store helper, then clicks a speed-dial item
 * through export or clickSpeedDial. With no rows stored, the exports start nothing and show a
 * dialog instead.
 */
package org.renvavel.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedDialTest extends AppTestBase {

    /**
     * Clicks one speed-dial item and returns the started intent after passing it through unwrap.
     * When nothing was started it returns null, which is how the empty-list test sees that no
     * share happened.
     */
    private Intent export(int action) {
        clickSpeedDial(content().getView(), R.id.speedDial, action);
        Intent started = nextStarted();
        return started == null ? null : unwrap(started);
    }

    @Test
    public void pdfHoldsEveryRowsTextAndImageAndOpens() throws Exception {
        store("first code", "Text", false);
        store("https://example.org", "Weblink", false);
        Intent view = export(R.id.fab_pdf);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer needs read access to the content Uri, so only that one flag bit is tested,
        // masked out of whatever other flags are set.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File pdf = new File(main.getFilesDir(), "PdfFiles/QrScanFiles.pdf");
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("first code") && text.contains("Text") && text.contains("https://example.org"));
        // ISO-8859-1 maps every byte to exactly one char, so the PDF's binary streams survive as a
        // String for the marker count below.
        String raw = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // Splitting gives one more piece than there are markers: two image objects give 3 pieces,
        // and 3 - 1 = 2, one image per stored row.
        assertEquals(2, raw.split("/Subtype/Image").length - 1);
    }

    @Test
    public void imagesShareOneImagePerRowAndFavouritesOnFavouriteTab() throws Exception {
        store("a", "Text", true);
        store("b", "Text", false);
        Intent all = export(R.id.fab_images);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, all.getAction());
        ArrayList<Uri> images = all.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        // The row order is not pinned here, so the first image only has to decode to one of the
        // two stored texts.
        assertTrue(decode(images.get(0)).matches("[ab]"));
        // Only "a" was stored with the favourite flag set, so exporting from the second list must
        // share one image.
        list(1);
        ArrayList<Uri> favourites = export(R.id.fab_images).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, favourites.size());
    }

    @Test
    public void zipHoldsOneImagePerRow() throws Exception {
        store("a", "Text", false);
        store("b", "Text", false);
        Intent share = export(R.id.fab_images_zip);
        assertEquals("application/zip", share.getType());
        int entries = 0;
        // This is the same file name that is opened from the files directory below, so the shared
        // Uri and the checked file are one and the same.
        assertEquals("QrScanFiles.zip", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(main.getFilesDir(), "PdfFiles/QrScanFiles.zip")))) {
            while (zip.getNextEntry() != null) {
                entries++;
            }
        }
        assertEquals(2, entries);
    }

    @Test
    public void exportsWithoutRowsShowNoDataAndShareNothing() {
        // All three exports are checked in turn. Each pass reads the dialog its own click opened
        // and dismisses it before the next click.
        for (int action : new int[]{R.id.fab_pdf, R.id.fab_images, R.id.fab_images_zip}) {
            assertNull(export(action));
            assertEquals("No Data Found!", latestDialog().getTitleView().getText().toString());
            latestDialog().dismiss();
        }
    }

    @Test
    public void deleteAllEmptiesBothListsAfterConfirming() throws Exception {
        store("a", "Text", true);
        store("b", "Text", false);
        clickSpeedDial(content().getView(), R.id.speedDial, R.id.fab_delete);
        // Cancelling first must leave both rows in place; only the second click, confirmed with
        // the positive button, empties the store and both lists.
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(2, db.getAllDataWithImages().size());
        clickSpeedDial(content().getView(), R.id.speedDial, R.id.fab_delete);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(db.getAllDataWithImages().isEmpty());
        assertEquals(0, list(0).getChildCount());
        assertEquals(0, list(1).getChildCount());
    }
}
