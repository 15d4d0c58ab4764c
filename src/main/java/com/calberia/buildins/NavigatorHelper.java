/*
 * Turns ViewPager scroll callbacks into enter, leave, select and deselect events for each title,
 * delivered to one listener. onPageScrollStateChanged and onPageSelected record the scroll state
 * and the current and last index. onPageScrolled then uses the direction of motion and those
 * indices to decide which titles get partial enter or leave percentages and which are forced fully
 * left. Two sparse maps hold each title's last leave percent and deselected flag so repeated
 * events are suppressed. setTotalCount clears that memory and must be called whenever the page
 * count changes.
 */
package com.calberia.buildins;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * 把 ViewPager 的滚动换算成各标题的"进入/离开/选中/取消选中"事件。
 */
public class NavigatorHelper {

    /** 标题事件的接收方 */
    public interface OnNavigatorScrollListener {
        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);
    }

    /**
     * Index → true once onDeselected has been sent for that title; dispatchOnSelected sets it back
     * to false.
     */
    private final SparseBooleanArray deselectedItems = new SparseBooleanArray();
    /**
     * Index → last leave percent sent; an enter stores 1 - enterPercent, and a missing key reads
     * as 0, so a fully left title holds exactly 1.
     */
    private final SparseArray<Float> leavedPercents = new SparseArray<>();
    private int totalCount;
    private int currentIndex;
    private int lastIndex;
    /**
     * position + positionOffset from the previous call, used only to tell the direction of motion.
     */
    private float lastPositionOffsetSum;
    private int scrollState;
    /**
     * When true, dispatchOnEnter and dispatchOnLeave let every event through instead of filtering
     * by index and scroll state.
     */
    private boolean skimOver;
    private OnNavigatorScrollListener listener;

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: position 2 with offset 0.25 gives 2.25; if the previous sum was 2.1, the motion
        // counts as leftToRight.
        float currentPositionOffsetSum = position + positionOffset;
        boolean leftToRight = false;
        if (lastPositionOffsetSum <= currentPositionOffsetSum) {
            leftToRight = true;
        }
        // While scrolling, only position and its neighbour get partial percentages. When idle,
        // every other title is forced fully left and deselected, and the current one fully entered
        // and selected.
        if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
            if (currentPositionOffsetSum == lastPositionOffsetSum) return;
            int nextPosition = position + 1;
            boolean normalDispatch = true;
            // An offset of exactly 0 while moving forward means the pager has just landed on
            // position, so position - 1 leaves and position enters, both with 1 - 0 = 1.
            if (positionOffset == 0.0f) {
                if (leftToRight) {
                    nextPosition = position - 1;
                    normalDispatch = false;
                }
            }
            for (int i = 0; i < totalCount; i++) {
                if (i == position || i == nextPosition) continue;
                Float leavedPercent = leavedPercents.get(i, 0.0f);
                // A full leave stores the literal 1.0f, which makes the exact comparison enough to
                // skip titles already fully left.
                if (leavedPercent != 1.0f) dispatchOnLeave(i, 1.0f, leftToRight, true);
            }
            if (normalDispatch) {
                if (leftToRight) {
                    dispatchOnLeave(position, positionOffset, true, false);
                    dispatchOnEnter(nextPosition, positionOffset, true, false);
                } else {
                    // Moving backward, the right-hand page leaves and position enters; an offset
                    // of 0.3 gives both of them 0.7.
                    dispatchOnLeave(nextPosition, 1.0f - positionOffset, false, false);
                    dispatchOnEnter(position, 1.0f - positionOffset, false, false);
                }
            } else {
                dispatchOnLeave(nextPosition, 1.0f - positionOffset, true, false);
                dispatchOnEnter(position, 1.0f - positionOffset, true, false);
            }
        } else {
            for (int i = 0; i < totalCount; i++) {
                if (i == currentIndex) continue;
                boolean deselected = deselectedItems.get(i);
                if (!deselected) dispatchOnDeselected(i);
                Float leavedPercent = leavedPercents.get(i, 0.0f);
                if (leavedPercent != 1.0f) dispatchOnLeave(i, 1.0f, false, true);
            }
            // force = true bypasses the filters, so the settled state is pushed even when no swipe
            // is in progress.
            dispatchOnEnter(currentIndex, 1.0f, false, true);
            dispatchOnSelected(currentIndex);
        }
        lastPositionOffsetSum = currentPositionOffsetSum;
    }

    private void dispatchOnEnter(int index, float enterPercent, boolean leftToRight, boolean force) {
        // A non-forced enter reaches the listener only with skimOver, for the current page, or
        // while the user drags.
        if (skimOver || index == currentIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING || force) {
            if (listener != null) listener.onEnter(index, totalCount, enterPercent, leftToRight);
            leavedPercents.put(index, 1.0f - enterPercent);
        }
    }

    private void dispatchOnLeave(int index, float leavePercent, boolean leftToRight, boolean force) {
        // A non-forced leave passes for the page last selected, while dragging, or for a direct
        // neighbour of the current page that has not yet fully left.
        if (skimOver || index == lastIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING
                || ((index == currentIndex - 1 || index == currentIndex + 1) && leavedPercents.get(index, 0.0f) != 1.0f)
                || force) {
            if (listener != null) listener.onLeave(index, totalCount, leavePercent, leftToRight);
            leavedPercents.put(index, leavePercent);
        }
    }

    private void dispatchOnSelected(int index) {
        if (listener != null) listener.onSelected(index, totalCount);
        deselectedItems.put(index, false);
    }

    private void dispatchOnDeselected(int index) {
        if (listener != null) listener.onDeselected(index, totalCount);
        deselectedItems.put(index, true);
    }

    public void onPageSelected(int position) {
        // lastIndex must be taken before currentIndex changes, so dispatchOnLeave can still let
        // the page being left through.
        lastIndex = currentIndex;
        currentIndex = position;
        dispatchOnSelected(currentIndex);
        for (int i = 0; i < totalCount; i++) {
            if (i == currentIndex) continue;
            boolean deselected = deselectedItems.get(i);
            if (!deselected) dispatchOnDeselected(i);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    public void setNavigatorScrollListener(OnNavigatorScrollListener listener) {
        this.listener = listener;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        // Clearing both maps makes every title count as not deselected and not left, so the next
        // idle pass resends all states.
        this.totalCount = totalCount;
        deselectedItems.clear();
        leavedPercents.clear();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }
}
