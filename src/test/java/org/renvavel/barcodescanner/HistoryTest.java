/*
 * Checks the history and favourite lists built from database rows and the static favourite flag of
 * the tab fragment. It also checks that tapping a row opens the result sheet, and DatabaseHelper's
 * ordering, filtering, rating and delete results. Rows are inserted with store(), then
 * updateSpecificFragment() makes the pages reload before list() lays them out for reading. NATIVE
 * graphics mode gives bitmaps real pixels, so stored QR images can be encoded.
 */
package org.renvavel.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.barcodescanner.fragment.BottomSheetResultDialog;
import org.renvavel.barcodescanner.fragment.TabHistoryFavouriteFragment;
import org.renvavel.barcodescanner.model.HistoryModel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest extends AppTestBase {

    /**
     * Compares the drawable resource the icon was created from, so the test checks which icon was
     * chosen rather than pixels.
     */
    private static int iconOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyListsAllRowsAndFavouriteTabOnlyFavourites() throws Exception {
        String text = store("hello;world", "Text", false);
        String link = store("https://example.org", "Weblink", true);
        String product = store("4006381333931", "", false);
        ((TabHistoryFavouriteFragment) content()).updateSpecificFragment();

        // Rows come newest first: the third stored row is child 0 and the first stored row is
        // child 2.
        RecyclerView history = list(0);
        assertEquals(3, history.getChildCount());
        View first = history.getChildAt(0);
        assertEquals(product, text(first, R.id.idTv));
        // Stored with an empty type, the row is labelled Product and given the barcode icon.
        assertEquals("Product", text(first, R.id.dataTypeTv));
        assertEquals(R.drawable.barcode_sample, iconOf(first));
        // Only a favourite row shows the star; the second row, stored as favourite, shows it.
        assertEquals(View.GONE, first.findViewById(R.id.favouriteImg).getVisibility());
        View second = history.getChildAt(1);
        assertEquals("https://example.org", text(second, R.id.scanDatatv));
        assertEquals(R.drawable.ic_insert_link, iconOf(second));
        assertEquals(View.VISIBLE, second.findViewById(R.id.favouriteImg).getVisibility());
        View third = history.getChildAt(2);
        // The semicolon in the stored text comes back as a line break in the list.
        assertEquals("hello\nworld", text(third, R.id.scanDatatv));
        assertEquals(text, text(third, R.id.idTv));
        assertEquals("18 Dec 2026, 10:00", text(third, R.id.dateTimeTv));
        assertEquals(R.drawable.ic_text_fields, iconOf(third));

        // Only the row stored with favourite true appears on this tab.
        RecyclerView favourites = list(1);
        assertEquals(1, favourites.getChildCount());
        assertEquals(link, text(favourites.getChildAt(0), R.id.idTv));
    }

    @Test
    public void pagesStillUpdateAfterTheActivityIsMadeAgain() throws Exception {
        // A second activity is built and recreated, and main now points at the recreated instance,
        // so content() and list() read its fragments; db still uses the helper made on the
        // fixture's activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.recreate().visible().get();
        idle();
        String id = store("hello", "Text", true);
        ((TabHistoryFavouriteFragment) content()).updateSpecificFragment();
        // The new row has to reach both tabs of the recreated activity, not pages left from before
        // recreation.
        assertEquals(id, text(list(0).getChildAt(0), R.id.idTv));
        assertEquals(1, list(1).getChildCount());
    }

    @Test
    public void historyFavouriteIsTrueOnlyWhileFavouriteTabShows() {
        // list(1) selects the Favourite tab. The static flag must follow the selected page when
        // switching to page 2 and then to page 0.
        list(1);
        assertTrue(TabHistoryFavouriteFragment.historyFavourite);
        pager().setCurrentItem(2);
        idle();
        assertFalse(TabHistoryFavouriteFragment.historyFavourite);
        list(0);
        assertFalse(TabHistoryFavouriteFragment.historyFavourite);
    }

    @Test
    public void tappingRowOpensSheetForThatRow() throws Exception {
        store("tel:+4912345", "Phone", false);
        // Stored last, so it is the first row and the one tapped.
        String id = store("geo:52.5,13.4", "Geo", false);
        ((TabHistoryFavouriteFragment) content()).updateSpecificFragment();
        list(0).getChildAt(0).performClick();
        idle();

        // The tap records the row's id in MainActivity's static rowId and shows the sheet for that
        // row.
        assertEquals(id, MainActivity.rowId);
        BottomSheetResultDialog sheet = sheet();
        View view = sheet.getView();
        assertEquals("Geo", text(view, R.id.typeTv));
        // The sheet shows the coordinates without the geo: prefix.
        assertEquals("52.5,13.4", text(view, R.id.dataTv));
        assertEquals("18 Dec 2026, 10:00", text(view, R.id.dateText));
        assertNotNull(((ImageView) view.findViewById(R.id.scanedQrCodeIv)).getDrawable());
    }

    @Test
    public void databaseOrdersFiltersUpdatesAndDeletes() throws Exception {
        String a = store("a", "Text", false);
        String b = store("b", "Text", true);
        ArrayList<HistoryModel> all = db.getAllDataWithImages();
        // getAllDataWithImages lists newest first, so b comes before a; only b counts as
        // favourite.
        assertEquals(b, all.get(0).getId().toString());
        assertEquals(a, all.get(1).getId().toString());
        assertEquals(1, db.getAllFavouriteDataWithImages().size());

        // updateRating returns true when a row changed and false for an id with no row, such as
        // 999.
        assertTrue(db.updateRating(a, "1"));
        assertEquals("1", db.getItemFromDb(a).getFavourite());
        assertFalse(db.updateRating("999", "1"));

        // deleteData returns the number of rows removed: 1, then 0 for the row already gone.
        // deleteAllData then counts the one row left.
        assertEquals(1, db.deleteData(a));
        assertEquals(0, db.deleteData(a));
        assertNull(db.getItemFromDb(a));
        assertEquals(1, db.deleteAllData());
        assertTrue(db.getAllDataWithImages().isEmpty());
    }
}
