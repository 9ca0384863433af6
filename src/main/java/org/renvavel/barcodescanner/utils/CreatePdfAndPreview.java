/*
 * Lays out stored history rows in an iText PDF. Each row gets its matching images, a type and date
 * line, and the decoded text. The PDF can then be opened in a viewer through
 * CreateZipFile.handOver. Images are matched to rows by a file name prefix, so the caller must
 * name them with each row's list index.
 */
package org.renvavel.barcodescanner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.renvavel.barcodescanner.model.HistoryModel;
import org.renvavel.barcodescanner.model.ScanDataModel;

/**
 * Writes stored codes into a PDF (each row's image, type, date and text) and opens it in a viewer
 * through the FileProvider.
 */
public class CreatePdfAndPreview {

    Context context;
    Activity activity;

    public CreatePdfAndPreview(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Row i takes the image named "Img_i_..." from imagePaths. The PDF is pdfDir/folderName.pdf;
     * with preview 1 it is opened once written.
     */
    public void createPdf(ArrayList<HistoryModel> rows, String pdfDir, int preview,
                          ArrayList<String> imagePaths, String folderName) throws IOException, DocumentException {
        File pdfFile = new File(pdfDir, folderName + ".pdf");
        // Creates the folder first, since FileOutputStream cannot create missing directories.
        pdfFile.getParentFile().mkdirs();
        Document document = new Document();
        // try-with-resources closes the stream even if adding an element throws.
        try (FileOutputStream out = new FileOutputStream(pdfFile)) {
            PdfWriter.getInstance(document, out);
            document.open();
            for (int i = 0; i < rows.size(); i++) {
                HistoryModel row = rows.get(i);
                for (String path : imagePaths) {
                    // The prefix keeps its trailing underscore, so row 1 matches "Img_1_..." but
                    // not "Img_12_...".
                    if (new File(path).getName().startsWith("Img_" + i + "_")) {
                        Image image = Image.getInstance(path);
                        // Shrinks the image to fit within 150x150 points and keeps its aspect
                        // ratio.
                        image.scaleToFit(150, 150);
                        document.add(image);
                    }
                }
                // Rows stored with an empty type are labelled Product.
                String type = row.getExtra().equals("") ? "Product" : row.getExtra();
                document.add(new Paragraph(type + "  " + row.getDate()));
                // Parses the stored JSON back into a ScanDataModel and prints only its text, not
                // the Base64 image.
                document.add(new Paragraph(new Gson().fromJson(row.getScanData(), ScanDataModel.class).getText()));
                document.add(new Paragraph(" "));
            }
            // Closing the document writes the rest of the PDF before the stream closes, so the
            // viewer gets a complete file.
            document.close();
        }
        // Any value other than 1 only writes the file.
        if (preview == 1) {
            CreateZipFile.handOver(activity, pdfFile, Intent.ACTION_VIEW, "application/pdf");
        }
    }
}
