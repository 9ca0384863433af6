/*
 * Opens the result bottom sheet for rows of each code type and checks what it shows and what its
 * buttons do. Checks cover visible action buttons, started intents and their extras, WiFi setup,
 * the clipboard, favourite toggling, delete, image and folder sharing, and the ways the sheet
 * closes. Rows come from store() and sheets from openSheet(). Each click is followed by idle() and
 * a read of the next started intent, so intents are read in click order. NATIVE graphics keeps
 * real bitmaps, so shared images can be decoded back.
 */
package org.renvavel.barcodescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.barcodescanner.fragment.BottomSheetResultDialog;
import org.renvavel.barcodescanner.fragment.SelectQrCodeTypeFragment;
import org.renvavel.barcodescanner.fragment.TabHistoryFavouriteFragment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultSheetTest extends AppTestBase {

    /**
     * Every type-specific action button; assertShown checks the visibility of each one, so a
     * button left out here goes unchecked.
     */
    private static final int[] ACTIONS = {R.id.productSearchBtn, R.id.saveEventBtn, R.id.addEmailBtn,
            R.id.addContactBtn, R.id.shareBtn, R.id.connectWifiBtn, R.id.callBtn, R.id.getDirectionBtn,
            R.id.sendSmsBtn, R.id.sendMmsBtn, R.id.amazonSearchBtn, R.id.webSearchBtn, R.id.openLinkBtn,
            R.id.mapPinpointBtn};
    /**
     * A CRLF-separated vCard; the contact tests expect its name, address, phone, email, org, URL
     * and note fields in the sheet text and intents.
     */
    private static final String VCARD = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Doe;John\r\nFN:John Doe\r\nORG:Acme\r\n"
            + "TEL:+4912345\r\nEMAIL:john@example.org\r\nADR:;;Main St 1;Berlin\r\nURL:https://example.org\r\n"
            + "NOTE:Friend\r\nEND:VCARD";
    /**
     * Timed event with UTC date-times in DTSTART and DTEND; the sheet shows only their date part,
     * as yyyy-MM-dd.
     */
    private static final String TIMED_EVENT = "BEGIN:VEVENT\r\nSUMMARY:Launch\r\nDTSTART:20240101T100000Z\r\n"
            + "DTEND:20240102T120000Z\r\nLOCATION:Hall 1\r\nDESCRIPTION:Kick-off\r\nEND:VEVENT";
    /**
     * All-day event with LF line ends and VALUE=DATE; the sheet shows its dates as stored,
     * yyyyMMdd, unlike the timed event.
     */
    private static final String ALL_DAY_EVENT = "BEGIN:VEVENT\nSUMMARY:Holiday\nDTSTART;VALUE=DATE:20240501\n"
            + "DTEND;VALUE=DATE:20240502\nEND:VEVENT";

    /**
     * Stores the text as a non-favourite row and returns the view of the sheet opened for it.
     */
    private View open(String text, String type) throws Exception {
        return openSheet(store(text, type, false)).getView();
    }

    /**
     * Returns the next started intent, or null when the click started nothing.
     */
    private Intent click(View sheet, int button) {
        sheet.findViewById(button).performClick();
        idle();
        return nextStarted();
    }

    /**
     * Fails, naming the type and button id, when any button in ACTIONS is visible but not listed,
     * or listed but not visible; copy, favourite and delete buttons are outside ACTIONS and are
     * not checked.
     */
    private static void assertShown(View sheet, String type, String data, int... buttons) {
        assertEquals(type, text(sheet, R.id.typeTv));
        assertEquals(data, text(sheet, R.id.dataTv));
        for (int action : ACTIONS) {
            boolean expected = Arrays.stream(buttons).anyMatch(b -> b == action);
            assertEquals(type + " " + action, expected, sheet.findViewById(action).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void eachTypeShowsItsTextAndOnlyItsButtons() throws Exception {
        // vCard fields appear in a fixed order, each line ending in a newline, and address parts
        // are joined by spaces: ;;Main St 1;Berlin becomes Main St 1 Berlin.
        assertShown(open(VCARD, "Contact"), "Contact", "Name - John Doe\nAddress - Main St 1 Berlin\nPhone - +4912345"
                        + "\nEmail - john@example.org\nOrg - Acme\nUrl - https://example.org\nNote - Friend\n",
                R.id.mapPinpointBtn, R.id.callBtn, R.id.addEmailBtn, R.id.addContactBtn, R.id.shareBtn);
        // A MECARD without address or email shows empty fields and gets no map or email button;
        // the name is kept as written, comma included.
        assertShown(open("MECARD:N:Doe,Jane;TEL:+4954321;;", "Contact"), "Contact", "Name - Doe,Jane\nAddress - \n"
                + "Phone - +4954321\nEmail - \nOrg - \nUrl - \nNote - \n", R.id.callBtn, R.id.addContactBtn, R.id.shareBtn);
        assertShown(open("https://example.org", "Weblink"), "Weblink", "https://example.org", R.id.openLinkBtn, R.id.shareBtn);
        assertShown(open("mailto:jane@example.org", "Email"), "Email", "jane@example.org",
                R.id.addEmailBtn, R.id.addContactBtn, R.id.shareBtn);
        assertShown(open("tel:+4912345", "Phone"), "Phone", "+4912345", R.id.callBtn, R.id.addContactBtn, R.id.shareBtn);
        // The timed event gets a map button because it has a location; the all-day event has none.
        assertShown(open(TIMED_EVENT, "Event"), "Event", "Event Title - Launch\nEvent Start - 2024-01-01\nEvent End - "
                + "2024-01-02\nDescription - Kick-off\nEvent Location - Hall 1", R.id.mapPinpointBtn, R.id.saveEventBtn, R.id.shareBtn);
        assertShown(open(ALL_DAY_EVENT, "Event"), "Event", "Event Title - Holiday\nEvent Start - 20240501\nEvent End - "
                + "20240502\nDescription - \nEvent Location - ", R.id.saveEventBtn, R.id.shareBtn);
        assertShown(open("geo:52.5,13.4", "Geo"), "Geo", "52.5,13.4", R.id.getDirectionBtn, R.id.mapPinpointBtn, R.id.shareBtn);
        assertShown(open("smsto:+4912345:Hello there", "SMS"), "SMS", "Phone No:+4912345\nMessage: Hello there",
                R.id.sendSmsBtn, R.id.shareBtn);
        assertShown(open("WIFI:S:HomeNet;T:WPA;P:secret;H:false;;", "WIFI"), "WIFI",
                "SSID: HomeNet\nPassword: secret\nType: WPA\nNetworkHidden: false", R.id.connectWifiBtn, R.id.shareBtn);
        assertShown(open("hello world", "Text"), "Text", "hello world", R.id.webSearchBtn, R.id.shareBtn);
        int[] search = {R.id.amazonSearchBtn, R.id.productSearchBtn, R.id.webSearchBtn, R.id.shareBtn};
        assertShown(open("4006381333931", "Product"), "Product", "4006381333931", search);
        // An empty type gets the same search buttons as Product, with an empty type label.
        assertShown(open("4006381333931", ""), "", "4006381333931", search);
    }

    @Test
    public void contactButtonsUseTheCodesValues() throws Exception {
        View sheet = open(VCARD, "Contact");
        // Each click reads the next intent, so the call, email, contact and map intents are read
        // in that order.
        assertEquals(Uri.parse("tel:+4912345"), click(sheet, R.id.callBtn).getData());
        Intent email = unwrap(click(sheet, R.id.addEmailBtn));
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"john@example.org"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Intent contact = click(sheet, R.id.addContactBtn);
        assertEquals("John Doe", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+4912345", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("john@example.org", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        // The map query is the address with its parts joined by spaces.
        assertEquals(Uri.parse("geo:0,0?q=Main St 1 Berlin"), click(sheet, R.id.mapPinpointBtn).getData());
    }

    @Test
    public void saveEventOpensCalendarOnTheEventsDays() throws Exception {
        // Parsing in the default time zone gives local midnight of each day, so begin and end are
        // expected at midnight of the DTSTART and DTEND days, and the times of day are dropped.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Intent timed = click(open(TIMED_EVENT, "Event"), R.id.saveEventBtn);
        assertEquals("Launch", timed.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Hall 1", timed.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(day.parse("20240101").getTime(), timed.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(day.parse("20240102").getTime(), timed.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        Intent allDay = click(open(ALL_DAY_EVENT, "Event"), R.id.saveEventBtn);
        assertEquals(day.parse("20240501").getTime(), allDay.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void connectWifiConfiguresTheScannedNetwork() throws Exception {
        // The shadow WifiManager's getConfiguredNetworks needs this permission before the test can
        // read the network list.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE);
        click(open("WIFI:S:HomeNet;T:WPA;P:secret;;", "WIFI"), R.id.connectWifiBtn);
        List<WifiConfiguration> networks = ((WifiManager) main.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        assertEquals(1, networks.size());
        // SSID and key are kept wrapped in double quotes, the form WifiConfiguration uses for text
        // values.
        assertEquals("\"HomeNet\"", networks.get(0).SSID);
        assertEquals("\"secret\"", networks.get(0).preSharedKey);
    }

    @Test
    public void linkSearchGeoSmsAndShareButtonsUseTheCodesText() throws Exception {
        assertEquals(Uri.parse("https://example.org"), click(open("https://example.org", "Weblink"), R.id.openLinkBtn).getData());
        View text = open("hello world", "Text");
        assertEquals("hello world", click(text, R.id.webSearchBtn).getStringExtra(SearchManager.QUERY));
        assertEquals("hello world", unwrap(click(text, R.id.shareBtn)).getStringExtra(Intent.EXTRA_TEXT));
        View product = open("4006381333931", "Product");
        // Product search builds a fixed search URL with the code after #q=, while web search
        // passes the text as the SearchManager.QUERY extra.
        assertEquals("http://www.google.com/#q=4006381333931", click(product, R.id.productSearchBtn).getDataString());
        assertTrue(click(product, R.id.amazonSearchBtn).getDataString().contains("keywords=4006381333931"));
        View geo = open("geo:52.5,13.4", "Geo");
        // Directions open a maps URL with q=loc: and the raw coordinates, while pinpoint reuses
        // the stored geo: text.
        assertEquals("http://maps.google.com/maps?q=loc:52.5,13.4", click(geo, R.id.getDirectionBtn).getDataString());
        assertEquals("geo:52.5,13.4", click(geo, R.id.mapPinpointBtn).getDataString());

        // A handler is registered for the smsto intent so the package manager can resolve it; the
        // button is expected to start an intent with the same data and the message in sms_body.
        Intent smsto = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+4912345"));
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new android.content.pm.ActivityInfo();
        messenger.activityInfo.packageName = "sms.app";
        messenger.activityInfo.name = "Sms";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(smsto, messenger);
        Intent sms = click(open("smsto:+4912345:Hello there", "SMS"), R.id.sendSmsBtn);
        assertEquals(smsto.getData(), sms.getData());
        assertEquals("Hello there", sms.getStringExtra("sms_body"));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        // The copied text is the displayed address, without mailto:.
        open("mailto:jane@example.org", "Email").findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("jane@example.org", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void favouriteTogglesInDatabaseAndLists() throws Exception {
        String id = store("hello", "Text", false);
        View sheet = openSheet(id).getView();
        // addToFavBtn, setFavouriteImg and the speed-dial action each flip the stored rating
        // between "1" and "0".
        sheet.findViewById(R.id.addToFavBtn).performClick();
        idle();
        assertEquals("1", db.getItemFromDb(id).getFavourite());
        assertEquals(R.drawable.ic_star_border, shadowOf(((ImageView) sheet.findViewById(R.id.setFavouriteImg)).getDrawable()).getCreatedFromResId());
        // The Favourite tab reflects each change without a refresh call from the test.
        assertEquals(1, list(1).getChildCount());
        sheet.findViewById(R.id.setFavouriteImg).performClick();
        idle();
        assertEquals("0", db.getItemFromDb(id).getFavourite());
        assertEquals(0, list(1).getChildCount());
        clickSpeedDial(sheet, R.id.speedDialOption, R.id.fab_set_as_favourite);
        assertEquals("1", db.getItemFromDb(id).getFavourite());
    }

    @Test
    public void deleteRemovesTheRowRefreshesAndCloses() throws Exception {
        String keep = store("keep", "Text", false);
        // Deleting a favourite row has to close the sheet and refresh both tabs, leaving only the
        // kept row in history.
        openSheet(store("gone", "Text", true)).getView().findViewById(R.id.deleteBtn).performClick();
        idle();
        assertNull(sheet());
        assertEquals(1, db.getAllDataWithImages().size());
        assertEquals(keep, text(list(0).getChildAt(0), R.id.idTv));
        assertEquals(1, list(0).getChildCount());
        assertEquals(0, list(1).getChildCount());

        String other = store("other", "Text", false);
        // The speed-dial delete has the same effect as the delete button: the row is gone and the
        // sheet is closed.
        clickSpeedDial(openSheet(other).getView(), R.id.speedDialOption, R.id.fab_delete_code);
        assertNull(db.getItemFromDb(other));
        assertNull(sheet());
    }

    @Test
    public void shareCodeImageSharesAWrittenJpeg() throws Exception {
        View sheet = open("hello", "Text");
        // The button and the speed-dial action are both expected to produce the same share intent.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                sheet.findViewById(R.id.shareQrCodeBtn).performClick();
            } else {
                clickSpeedDial(sheet, R.id.speedDialOption, R.id.fab_share_code);
            }
            Intent share = unwrap(nextStarted());
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The stream URI is a content URI, so the intent must grant read permission; decode()
            // reads the image back through the content resolver.
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("hello", decode(uri));
        }
        // Both shares write the image to PdfFiles/image.jpg under the files dir.
        assertTrue(new File(main.getFilesDir(), "PdfFiles/image.jpg").length() > 0);
    }

    @Test
    public void cancelAddNewAndBackKeyLeaveTheSheet() throws Exception {
        openSheet(store("hello", "Text", false)).getView().findViewById(R.id.cancelTv).performClick();
        idle();
        assertNull(sheet());

        // With the generator screen in front, saveAndShowCode stores the text and opens its sheet.
        main.replaceView(R.id.content_frame, new SelectQrCodeTypeFragment(), true, true);
        idle();
        main.saveAndShowCode("first", BarcodeFormat.QR_CODE);
        idle();
        sheet().getView().findViewById(R.id.addNewTv).performClick();
        idle();
        // Add new closes the sheet and leaves the generator screen in content_frame.
        assertNull(sheet());
        assertTrue(content() instanceof SelectQrCodeTypeFragment);

        main.saveAndShowCode("second", BarcodeFormat.QR_CODE);
        idle();
        // Back on the sheet closes it and returns to the tab screen with an empty back stack;
        // history then shows the three rows stored in this test.
        sheet().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(sheet());
        assertTrue(content() instanceof TabHistoryFavouriteFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(3, list(0).getChildCount());
    }

    @Test
    public void shareFolderOffersThreeFormatsAndZipsTheFile() throws Exception {
        // shareFolder is called directly with an empty file made by the test, and must offer a
        // choice dialog with three formats.
        BottomSheetResultDialog sheet = openSheet(store("hello", "Text", false));
        File image = new File(main.getFilesDir(), "image.jpg");
        assertTrue(image.createNewFile());
        sheet.shareFolder(image.getPath());
        idle();
        com.afollestad.materialdialogs.MaterialDialog dialog = latestDialog();
        assertEquals(Arrays.asList("Image (PNG)", "Image (Zip)", "PDF file"), dialog.getItems().stream().map(Object::toString).collect(java.util.stream.Collectors.toList()));
        // The dialog's list is measured and laid out by hand so its item views exist; item 1 is
        // Image (Zip).
        dialog.getRecyclerView().measure(0, 0);
        dialog.getRecyclerView().layout(0, 0, 400, 600);
        dialog.getRecyclerView().getChildAt(1).performClick();
        idle();
        Intent share = unwrap(nextStarted());
        assertEquals("application/zip", share.getType());
        // The zip is written to pdfFiles/Signature.zip and shared as application/zip, and picking
        // an item closes the dialog.
        assertTrue(new File(main.getFilesDir(), "pdfFiles/Signature.zip").length() > 0);
        assertFalse(dialog.isShowing());
    }
}
