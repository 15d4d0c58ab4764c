/*
 * Extends an AMap BusStep with display state: highlighted, visited, enabled and an item type. The
 * constructor copies the bus line, walk, entrance and exit from another step, and a null step
 * gives an empty step with default flags.
 */
package com.talnono.znm.route.overlay.route_bean;

import com.amap.api.services.route.BusStep;
import com.talnono.znm.util.LogUtil;

public class SchemeBusStep extends BusStep {
    private boolean highlighted = false;

    private boolean visited = false;

    private boolean enabled = true;

    /**
     * Starts at 1, and only setItemType changes it.
     */
    private int itemType = 1;

    public final int getItemType() {
        return this.itemType;
    }

    public final void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    /**
     * Works one way only: no method here sets the flag back to false, and setVisited works the
     * same way.
     */
    public final void setHighlighted() {
        this.highlighted = true;
    }


    public final boolean isVisited() {
        return this.visited;
    }

    public final void setVisited() {
        this.visited = true;
    }


    public SchemeBusStep(BusStep busStep) {
        super();
        if (busStep != null) {
            this.setBusLine(busStep.getBusLine());
            this.setWalk(busStep.getWalk());
            this.setEntrance(busStep.getEntrance());
            this.setExit(busStep.getExit());
            LogUtil.log("out", "item_type:" + itemType);
        }
    }
}
