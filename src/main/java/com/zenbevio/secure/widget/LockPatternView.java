/*
 * 3x3 pattern grid sized to the shorter side of the view. A touch down clears the old pattern;
 * each move adds the dot under the finger if it is close enough and not yet used, and lifting the
 * finger reports the pattern. The listener gets copies, so lists it keeps don't change later.
 * setPattern and setDisplayMode only redraw and call no listener, so other code can show a stored
 * pattern or mark it wrong.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern grid: the user draws a pattern by dragging over the dots; the listener hears each
 * dot added and the finished pattern.
 */
public class LockPatternView extends View {

    /** How the drawn pattern is shown. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /** One dot of the grid. */
    public static final class Cell {
        public final int row;
        public final int column;

        /**
         * One shared instance per dot, so of returns the same object each time and
         * pattern.contains works without an equals override.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must each be 0 to 2, or the array lookup throws.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from a touch down until up or cancel; a move outside a gesture adds nothing.
     */
    private boolean inProgress = false;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(8);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    /** Shows the given pattern. */
    public void setPattern(List<Cell> cells) {
        pattern.clear();
        if (cells != null) {
            pattern.addAll(cells);
        }
        invalidate();
    }

    public List<Cell> getPattern() {
        return new ArrayList<Cell>(pattern);
    }

    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellSize() {
        // Each cell is a third of the shorter side: in a 300x450 view cells are 100 pixels, and
        // the grid fills the top 300x300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private Cell hit(float x, float y) {
        float size = cellSize();
        // Before layout the width and height are 0, so no dot can be hit.
        if (size <= 0) {
            return null;
        }
        int col = (int) (x / size);
        int row = (int) (y / size);
        // Touches to the right of or below the grid land on a row or column past 2 and are
        // ignored.
        if (row < 0 || row > 2 || col < 0 || col > 2) {
            return null;
        }
        float cx = (col + 0.5f) * size;
        float cy = (row + 0.5f) * size;
        float radius = size * 0.35f;
        // A touch counts only within 35% of the cell size from the dot's centre. With 100-pixel
        // cells, (80,50) is 30 from the centre (50,50) and hits, while (90,50) is 40 away and
        // misses, so a stroke can cross a cell's corner without taking its dot.
        if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > radius * radius) {
            return null;
        }
        return Cell.of(row, col);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture starts from an empty pattern; the listener hears cleared, then start,
                // before any first dot is added.
                pattern.clear();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternCleared();
                    listener.onPatternStart();
                }
                addCell(hit(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    addCell(hit(event.getX(), event.getY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    // An up with no dot hit reports nothing, so the listener never gets an empty
                    // pattern.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // clearPattern also sets the display mode back to Correct.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void addCell(Cell cell) {
        // Each dot appears at most once, so passing over a used dot again changes nothing.
        if (cell == null || pattern.contains(cell)) {
            return;
        }
        pattern.add(cell);
        invalidate();
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        // Wrong draws the pattern red; Correct and Animate share the blue.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.parseColor("#028ad7");
        dotPaint.setColor(Color.GRAY);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // All nine dots are drawn small and grey first; the pattern's dots are then drawn
                // larger on top in the mode colour and joined in order by lines.
                canvas.drawCircle((c + 0.5f) * size, (r + 0.5f) * size, size * 0.1f, dotPaint);
            }
        }
        dotPaint.setColor(color);
        linePaint.setColor(color);
        Cell previous = null;
        for (Cell cell : pattern) {
            float cx = (cell.column + 0.5f) * size;
            float cy = (cell.row + 0.5f) * size;
            canvas.drawCircle(cx, cy, size * 0.15f, dotPaint);
            if (previous != null) {
                canvas.drawLine((previous.column + 0.5f) * size, (previous.row + 0.5f) * size, cx, cy, linePaint);
            }
            previous = cell;
        }
    }
}
