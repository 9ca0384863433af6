/*
 * Writes a zip from a folder's files or from one file, then offers it in a share chooser. Both
 * public methods go through zip, which copies each plain file into its own entry and calls
 * handOver only after writing succeeds. handOver is also used by CreatePdfAndPreview to open PDFs.
 * It builds a content URI so another app can read the file through the FileProvider.
 */
package org.renvavel.barcodescanner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.renvavel.barcodescanner.R;

/**
 * Packs files into a zip under the app's files folder and shares it through the FileProvider.
 */
public class CreateZipFile {

    Context context;
    Activity activity;

    public CreateZipFile(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Zips the plain files directly in folder.
     */
    public void zipFileAtPath(String folder, String zipPath) {
        // Packs only the files directly inside folder; subfolders are skipped in zip.
        zip(new File(folder).listFiles(), zipPath);
    }

    public void zipSingleFile(String file, String zipPath) {
        zip(new File[]{new File(file)}, zipPath);
    }

    private void zip(File[] files, String zipPath) {
        File zipFile = new File(zipPath);
        // Creates the zip's folder so FileOutputStream can open the path.
        zipFile.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                // Directories and missing paths are skipped. Entries are flat, named by file name
                // alone.
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    // Copies in 8192-byte chunks; read returns -1 at the end, which stops the
                    // loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            // On a write error the method returns before handOver, so nothing is offered for
            // sharing.
            e.printStackTrace();
            return;
        }
        handOver(activity, zipFile, Intent.ACTION_SEND, "application/zip");
    }

    /**
     * Starts action on file (as a stream for ACTION_SEND, as data otherwise) through the
     * FileProvider, with a read grant for the app the user picks.
     */
    static void handOver(Activity activity, File file, String action, String mimeType) {
        // The authority comes from the content_provide_path string and must match the FileProvider
        // declared for the app. The file must lie under a path that provider covers, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.content_provide_path), file);
        Intent intent = new Intent(action);
        // ACTION_SEND carries the file as EXTRA_STREAM; ACTION_VIEW takes it as the intent's data.
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setDataAndType(uri, mimeType);
        }
        // The grant lets the app the user picks read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser's title is the file name.
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
