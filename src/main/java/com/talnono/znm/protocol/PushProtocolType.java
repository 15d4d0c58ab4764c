/*
 * Maps push action ids to in-app page addresses. getProtocolType scans the constants in
 * declaration order and returns the first one whose id equals the given id, or None when none
 * does.
 */
package com.talnono.znm.protocol;

/**
 * 推送协议类型
 */

public enum PushProtocolType {
    None("0",        "none"),
    RouteList("1",          "znmpage://routelist"),
    DesignerList("2",       "znmpage://designerList"),
    CityList("3",           "znmpage://citylist"),
    PointList("4",          "znmpage://pointlist"),
    CountryList("5",        "znmpage://countryList");

    private String id, desc;

    private PushProtocolType(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    /**
     * equals is called on the constant's id, so a null or unknown actionId returns None rather
     * than throwing.
     */
    public static PushProtocolType getProtocolType(String actionId) {
        for (PushProtocolType item : PushProtocolType.values()) {
            if (item.getId().equals(actionId)) {
                return item;
            }
        }
        return None;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "PT:[id:" + id + ",desc:" + desc + "]";
    }
}
