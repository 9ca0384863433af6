/*
 * Keeps the scan history in one SQLite table through SQLiteOpenHelper. insertData adds a row,
 * updateRating and the two delete methods change rows by id, and all three list methods go through
 * the private query, which turns each cursor row into a HistoryModel with the highest id first.
 * Each method opens the database itself with getWritableDatabase or getReadableDatabase, so
 * callers need nothing but a Context. Ids come in as strings and are bound as selection arguments,
 * not pasted into the SQL.
 */
package org.renvavel.barcodescanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.renvavel.barcodescanner.model.HistoryModel;

/**
 * The stored codes: one table with the row id, the scan data JSON (text and image), the date, the
 * type and the favourite flag "0"/"1". Lists come newest first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "scan_history.db";
    private static final String TABLE_NAME = "scan_history";
    private static final String COL_ID = "id";
    private static final String COL_SCAN_DATA = "scan_data";
    private static final String COL_DATE = "date";
    private static final String COL_EXTRA = "extra";
    private static final String COL_FAVOURITE = "favourite";

    public DatabaseHelper(Context context) {
        // Schema version 1 with the default cursor factory; onCreate runs when the database file
        // is first opened.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps deleted ids from being reused, so ordering by id DESC gives newest
        // first. New rows start as not favourite through the '0' default, because insertData never
        // sets that column.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_SCAN_DATA + " TEXT, " + COL_DATE + " TEXT, " + COL_EXTRA + " TEXT, "
                + COL_FAVOURITE + " TEXT DEFAULT '0')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row's id, or -1 when it could not be stored.
     */
    public long insertData(String scanData, String date, String extra) {
        ContentValues values = new ContentValues();
        values.put(COL_SCAN_DATA, scanData);
        values.put(COL_DATE, date);
        values.put(COL_EXTRA, extra);
        return getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public ArrayList<HistoryModel> getAllDataWithImages() {
        return query(null, null);
    }

    public ArrayList<HistoryModel> getAllFavouriteDataWithImages() {
        // The flag is stored as TEXT, so the match is on the string "1".
        return query(COL_FAVOURITE + " = ?", new String[]{"1"});
    }

    public HistoryModel getItemFromDb(String id) {
        // An id is a primary key, so at most one row matches; an unknown id gives an empty list
        // and so null.
        ArrayList<HistoryModel> rows = query(COL_ID + " = ?", new String[]{id});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Sets the favourite flag; true when exactly one row changed.
     */
    public boolean updateRating(String id, String favourite) {
        ContentValues values = new ContentValues();
        values.put(COL_FAVOURITE, favourite);
        return getWritableDatabase().update(TABLE_NAME, values, COL_ID + " = ?", new String[]{id}) == 1;
    }

    public int deleteData(String id) {
        // Returns the number of rows removed: 1 for an existing id, 0 for an unknown one.
        return getWritableDatabase().delete(TABLE_NAME, COL_ID + " = ?", new String[]{id});
    }

    public int deleteAllData() {
        // A null where clause removes every row; the count of removed rows is returned.
        return getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    private ArrayList<HistoryModel> query(String selection, String[] selectionArgs) {
        ArrayList<HistoryModel> rows = new ArrayList<>();
        // Null columns selects all five. Each value is read by column name through
        // getColumnIndexOrThrow, so a missing column throws rather than reading the wrong one.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, selection, selectionArgs,
                null, null, COL_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                rows.add(new HistoryModel(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_SCAN_DATA)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_DATE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_EXTRA)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_FAVOURITE))));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
