// Stand-in for the host's WebView renderer (Chromium), which does not run under Robolectric: a
// page of HTML data loads at once (onPageFinished, as after rendering), and the print adapter
// writes the loaded page's text, one line per table row or block, into an A4 PDF with openpdf; an
// empty page prints one blank page, as Android's renderer does.
// Registered in src/test/resources/robolectric.properties.
package com.dorritro.artibox.testing;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Html;
import android.webkit.WebView;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(WebView.class)
public class ShadowPrintingWebView extends ShadowWebView {

    /** A page of data finishes loading; a javascript: URL given to loadUrl loads no page. */
    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        performNoPageLoadClientCallbacks();
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter() {
        return createPrintDocumentAdapter("default");
    }

    /** Prints the page loaded last; the callbacks come on the calling (main) thread. */
    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        String html = getLastLoadDataWithBaseURL() == null ? "" : getLastLoadDataWithBaseURL().data;
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {
                try {
                    write(html, destination);
                } catch (IOException | DocumentException e) {
                    callback.onWriteFailed(e.toString());
                    return;
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        };
    }

    /** The text of the page's body into the descriptor, which stays open (the caller owns it). */
    private static void write(String html, ParcelFileDescriptor destination) throws IOException, DocumentException {
        FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, out);
        writer.setCloseStream(false);
        document.open();
        writer.setPageEmpty(false);
        int body = html.indexOf("<body");
        String text = (body < 0 ? html : html.substring(body)).replaceAll("\\s+", " ")
                .replaceAll("(?i)</tr>|</div>|</p>|<br\\s*/?>", "\n")
                .replaceAll("(?i)<td[^>]*>", " ").replaceAll("(?i)<img[^>]*>", "");
        for (String line : text.split("\n")) {
            String shown = Html.fromHtml(line, Html.FROM_HTML_MODE_LEGACY).toString().trim();
            if (!shown.isEmpty()) {
                document.add(new Paragraph(shown));
            }
        }
        document.close();
        out.flush();
    }
}
