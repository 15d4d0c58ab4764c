/*
 * Carries the same route-level fields as ScheduleDaliysBean.SchduleRouteList, together with its
 * designer and calendar types. The separate place, matter and item lists are replaced by one data
 * field that holds a list of lists. NextDay and Complete are small holders set only through their
 * constructors: one holds a showLine flag and the other a ScheduleDesigner reference.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class ScheduleDaliysConvertBean extends BaseProtocolBean {

    //前端字段
    public boolean isSelected = true;

    public String trip_route_id;//行程ID
    public String route_title;//行程名称
    public String route_hash;//行程号
    public String route_icon;//行程icon
    public String route_price;//价格
    public String is_myroute;
    public String fee_count;
    public String order_status;
    public int demo;
    public ScheduleDaliysBean.ScheduleDesigner designer;
    public String date_start;//开始日期
    public String date_end;//结束日期
    public ArrayList<ScheduleDaliysBean.ScheduleDaliysCalendar> calendar;
    /**
     * The inner ArrayList is a raw type, so the compiler checks no element types. Code reading it
     * must test or cast each element.
     */
    public ArrayList<ArrayList> data;

    /**
     * Extends nothing, unlike the beans around it. Its only state is the flag passed to the
     * constructor.
     */
    public static class NextDay {
        public boolean showLine;

        public NextDay(boolean showLine) {
            this.showLine = showLine;
        }
    }

    public static class Complete {
        public ScheduleDaliysBean.ScheduleDesigner designer;

        public Complete(ScheduleDaliysBean.ScheduleDesigner designer) {
            this.designer = designer;
        }
    }
}
