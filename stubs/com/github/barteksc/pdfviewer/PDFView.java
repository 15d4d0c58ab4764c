// Stand-in for the AndroidPdfViewer library's PDFView: shows one page of a PDF file (the default
// page, or the next one when swiping is enabled), rendered with the platform's PdfRenderer and
// scaled to the view's width.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

public class PDFView extends FrameLayout {

    private File file;
    private int currentPage;
    private int pageCount;
    private boolean swipeEnabled = true;
    private Bitmap pageBitmap;
    private final GestureDetector gestureDetector;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled || file == null) return false;
                // A leftward fling (negative velocity) shows the next page and a rightward one the
                // previous; the library instead scrolls through all pages continuously, vertically
                // by default.
                int target = velocityX < 0 ? currentPage + 1 : currentPage - 1;
                if (target >= 0 && target < pageCount) {
                    currentPage = target;
                    render();
                    return true;
                }
                return false;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Options for one load */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /**
         * The flag is ignored: this stub has no double-tap zoom at all, while the library zooms on
         * double-tap when it is enabled.
         */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            PDFView.this.swipeEnabled = enableSwipe;
            PDFView.this.currentPage = Math.max(0, defaultPage);
            render();
        }
    }

    /**
     * Renders on the calling thread and reopens the file on every page change, whereas the library
     * renders pages in the background.
     */
    private void render() {
        if (file == null || getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0) render();
                }
            });
            return;
        }
        ParcelFileDescriptor fd = null;
        PdfRenderer renderer = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            pageCount = renderer.getPageCount();
            if (pageCount == 0) return;
            currentPage = Math.min(currentPage, pageCount - 1);
            PdfRenderer.Page page = renderer.openPage(currentPage);
            int width = getWidth();
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Matrix matrix = new Matrix();
            matrix.postScale((float) width / page.getWidth(), (float) height / page.getHeight());
            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            if (pageBitmap != null) pageBitmap.recycle();
            pageBitmap = bitmap;
            invalidate();
        } catch (IOException | RuntimeException e) {
            pageBitmap = null;
            invalidate();
        } finally {
            if (renderer != null) renderer.close();
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap != null) {
            float top = Math.max(0, (getHeight() - pageBitmap.getHeight()) / 2f);
            canvas.drawBitmap(pageBitmap, 0, top, null);
        }
    }
}
