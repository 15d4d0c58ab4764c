/*
 * Looks up a title's position box for the indicator. For an index past either end, it invents a
 * box by shifting the first or last box sideways by whole box widths. Only the left and right
 * edges move; top and bottom are copied.
 */
package com.calberia.controller;

import com.calberia.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 指示器位置的辅助计算。
 */
public class FragmentContainerHelper {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private FragmentContainerHelper() {
    }

    /**
     * index 处标题的位置；超出列表时按首（或末）项的宽度向外推出一个虚拟位置，
     * 让指示器在两端也能平滑移动。
     */
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        // For an index in range, the stored object itself is returned.
        if (index >= 0 && index <= positionDataList.size() - 1) {
            return positionDataList.get(index);
        }
        // The list must not be empty here, or get(0) and get(size - 1) fail.
        PositionData result = new PositionData();
        PositionData reference;
        int offset;
        if (index < 0) {
            offset = index;
            reference = positionDataList.get(0);
        } else {
            // With 3 boxes and index 4, offset is 4 - 3 + 1 = 2, putting the result two widths
            // right of the last box. Index -1 gives offset -1, one width left of the first box.
            offset = index - positionDataList.size() + 1;
            reference = positionDataList.get(positionDataList.size() - 1);
        }
        result.mLeft = reference.mLeft + offset * reference.width();
        result.mTop = reference.mTop;
        result.mRight = reference.mRight + offset * reference.width();
        result.mBottom = reference.mBottom;
        result.mContentLeft = reference.mContentLeft + offset * reference.width();
        result.mContentTop = reference.mContentTop;
        result.mContentRight = reference.mContentRight + offset * reference.width();
        result.mContentBottom = reference.mContentBottom;
        return result;
    }
}
