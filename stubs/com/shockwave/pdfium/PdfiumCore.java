// Stand-in for the PdfiumAndroid library's PdfiumCore: opens a PDF and renders its pages into
// bitmaps with the platform's PdfRenderer. Page sizes are in pixels at the screen density
// (PDF points scaled by densityDpi / 72), as PdfiumCore reports them.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class PdfiumCore {

    private final int densityDpi;

    public PdfiumCore(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return new PdfDocument(new PdfRenderer(fd));
    }

    /**
     * Returns the index, not a native page pointer as PdfiumCore does.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        page(doc, pageIndex);
        return pageIndex;
    }

    /**
     * Only one page stays open, as PdfRenderer allows; PdfiumCore keeps several.
     */
    private PdfRenderer.Page page(PdfDocument doc, int pageIndex) {
        if (doc.openPage != null && doc.openPage.getIndex() == pageIndex) return doc.openPage;
        if (doc.openPage != null) doc.openPage.close();
        doc.openPage = doc.renderer.openPage(pageIndex);
        return doc.openPage;
    }

    public int getPageWidth(PdfDocument doc, int index) {
        return page(doc, index).getWidth() * densityDpi / 72;
    }

    public int getPageHeight(PdfDocument doc, int index) {
        return page(doc, index).getHeight() * densityDpi / 72;
    }

    /** Draws the page scaled into the rectangle (startX, startY, drawSizeX, drawSizeY) of the bitmap */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) {
        PdfRenderer.Page page = page(doc, pageIndex);
        Bitmap target = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap
                : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        target.eraseColor(Color.WHITE);
        Matrix matrix = new Matrix();
        matrix.postScale((float) drawSizeX / page.getWidth(), (float) drawSizeY / page.getHeight());
        matrix.postTranslate(startX, startY);
        page.render(target, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        if (target != bitmap) {
            new android.graphics.Canvas(bitmap).drawBitmap(target, 0, 0, null);
            target.recycle();
        }
    }

    public void closeDocument(PdfDocument doc) {
        if (doc.openPage != null) {
            doc.openPage.close();
            doc.openPage = null;
        }
        doc.renderer.close();
    }
}
