/*
 * Mutable holder for a name and an int endtime, both set through the constructor and changeable
 * through setters.
 */
package com.talnono.designer_app.designer_bean;

public class Goods {
    private String name;
    private int endtime;

    public Goods(String name, int endtime) {
        this.name = name;
        this.endtime=endtime;

    }

    public int getEndtime() {
        return endtime;
    }

    public String getName() {
        return name;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
