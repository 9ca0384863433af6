/*
 * Converts between a Bitmap and Base64 text. Encoding writes lossless PNG and decoding reads the
 * bytes back with BitmapFactory, so a stored code image keeps its pixels.
 */
package org.renvavel.barcodescanner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a code's image into the Base64 text stored in ScanDataModel, and back.
 */
public class ImageUtil {

    public static Bitmap convert(String base64Str) {
        byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a readable image.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The quality value 100 has no effect for PNG, which is always lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        // DEFAULT inserts line breaks, which decoding with DEFAULT accepts.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }
}
