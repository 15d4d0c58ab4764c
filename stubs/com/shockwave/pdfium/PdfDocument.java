// Stand-in for the PdfiumAndroid library's PdfDocument: an opened PDF, backed by the platform's PdfRenderer.
package com.shockwave.pdfium;

import android.graphics.pdf.PdfRenderer;

public class PdfDocument {

    final PdfRenderer renderer;
    PdfRenderer.Page openPage;

    PdfDocument(PdfRenderer renderer) {
        this.renderer = renderer;
    }
}
