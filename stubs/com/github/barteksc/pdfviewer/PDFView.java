// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc): the served fork renders with
// native pdfium, which cannot load in a JVM. This plain text view opens the PDF with openpdf and
// shows its page count and the text of each page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDFView extends TextView {
    private static final String TAG = "PDFView";

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    /**
     * Options of one load. All pages are shown as one scrolling text, so the options about page
     * images (start page, double tap, scroll handle, spacing) have nothing to act on.
     */
    public class Configurator {
        private final File file;
        private final InputStream stream;
        private String password;

        private Configurator(File file, InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            setMovementMethod(enableSwipe ? ScrollingMovementMethod.getInstance() : null);
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator scrollHandle(View scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enableAntialiasing) {
            getPaint().setAntiAlias(enableAntialiasing);
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        /**
         * Reads the document now; a document that cannot be read shows the reason instead.
         */
        public void load() {
            byte[] ownerPassword = password == null ? null : password.getBytes(StandardCharsets.ISO_8859_1);
            try {
                PdfReader reader = file != null ? new PdfReader(file.getAbsolutePath(), ownerPassword)
                        : new PdfReader(stream, ownerPassword);
                try {
                    PdfTextExtractor extractor = new PdfTextExtractor(reader);
                    StringBuilder text = new StringBuilder(reader.getNumberOfPages() + " pages");
                    for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                        text.append("\n\n- Page ").append(page).append(" -\n").append(extractor.getTextFromPage(page));
                    }
                    setText(text);
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot open the PDF", e);
                setText("Cannot open the PDF: " + e.getMessage());
            }
        }
    }
}
