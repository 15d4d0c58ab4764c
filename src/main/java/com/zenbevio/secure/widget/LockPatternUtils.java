/*
 * Converts patterns to and from digit strings, where each cell becomes one digit, row*3+column+1,
 * in drawing order.
 */
package com.zenbevio.secure.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Patterns as text: each dot is its index 1 to 9 (row by row), e.g. the top row is "123".
 */
public class LockPatternUtils {

    private LockPatternUtils() {
    }

    /**
     * The list is raw, so an element that isn't a Cell throws ClassCastException.
     */
    public static String patternToString(List pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (Object o : pattern) {
                LockPatternView.Cell cell = (LockPatternView.Cell) o;
                // Cell (1,2) gives 1*3+2+1 = 6; every cell is a single digit from 1 to 9.
                sb.append(cell.row * 3 + cell.column + 1);
            }
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> stringToPattern(String text) {
        List<LockPatternView.Cell> cells = new ArrayList<LockPatternView.Cell>();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                // Characters outside '1' to '9' are skipped, so "1a5" gives (0,0) and (1,1), since
                // '5' is index 4, which is row 4/3 = 1, column 4%3 = 1.
                int index = text.charAt(i) - '1';
                if (index >= 0 && index < 9) {
                    cells.add(LockPatternView.Cell.of(index / 3, index % 3));
                }
            }
        }
        return cells;
    }
}
