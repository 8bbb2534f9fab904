/*
 * Builds an A4 PrintedPdfDocument at 300 dpi with no margins, draws the whole WebView into it page
 * by page and writes it to a file. The outcome goes to Callback, and a second method offers to
 * open the saved file through a content uri.
 */
package app.pdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints a web page into a PDF file.
 */
public class PdfExporter {

    public interface Callback {
        void onSuccess(String path);

        void onFailure();
    }

    // The page is drawn at the A4 width and cut into as many A4 pages as its height needs.
    public static void export(Context context, WebView webView, File dir, String name, Callback callback) {
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        // Page sizes are in points, so with an A4 width of 595 and a view 1080 px wide the scale
        // is about 0.551.
        float scale = (float) document.getPageWidth() / webView.getWidth();
        // getContentHeight is in CSS pixels; density turns it into view pixels, and the visible
        // height wins when it is larger.
        int height = Math.max(webView.getHeight(), (int) (webView.getContentHeight() * context.getResources().getDisplayMetrics().density));
        // With 3000 px of content at 0.551 the scaled height is about 1653 points, which over a
        // page height of 842 rounds up to 2 pages.
        int pages = (int) Math.ceil(height * scale / document.getPageHeight());
        for (int i = 0; i < pages; i++) {
            PdfDocument.Page page = document.startPage(i);
            Canvas canvas = page.getCanvas();
            // The shift comes before the scale, so it is in page points: page i shows the slice
            // starting i page heights down the scaled drawing.
            canvas.translate(0, -i * document.getPageHeight());
            canvas.scale(scale, scale);
            webView.draw(canvas);
            document.finishPage(page);
        }
        File file = new File(dir, name);
        try {
            // If the folder cannot be made, the FileOutputStream constructor throws and the catch
            // reports onFailure.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            document.writeTo(out);
            out.close();
            callback.onSuccess(file.getAbsolutePath());
        } catch (IOException e) {
            callback.onFailure();
        } finally {
            document.close();
        }
    }

    // Asks whether to open the saved file; yes opens it in a PDF viewer.
    public static void showOpenDialog(final Context context, String title, String message, final String path) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // getUriForFile needs this authority to match a FileProvider the app
                        // declares, with the file under one of its configured paths.
                        intent.setDataAndType(FileProvider.getUriForFile(context, "com.package.name.fileprovider", new File(path)), "application/pdf");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
