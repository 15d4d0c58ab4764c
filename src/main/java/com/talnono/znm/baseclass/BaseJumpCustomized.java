/*
 * Holds one boolean flag, set when it is built and read or changed through its getter and setter.
 */
package com.talnono.znm.baseclass;

public class BaseJumpCustomized {
    private boolean misjump;

    public BaseJumpCustomized(boolean misjump) {
        this.misjump = misjump;
    }

    public boolean isMisjump() {
        return misjump;
    }

    public void setMisjump(boolean misjump) {
        this.misjump = misjump;
    }
}
