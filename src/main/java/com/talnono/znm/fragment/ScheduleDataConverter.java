package com.talnono.znm.fragment;

import android.text.TextUtils;

import com.talnono.znm.bean.ScheduleDaliysBean;
import com.talnono.znm.bean.ScheduleDaliysConvertBean;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a route of the schedule into the pages the schedule shows: one list of rows a day. A day
 * starts with its calendar entry when the day has a thought ("thinking"), the first day then has
 * the route's preparations (matter), then the day's items follow in order with a traffic row
 * between two places that both have coordinates; every day but the last ends with a "next day"
 * row, the last with the "complete" row that carries the designer.
 *
 * <p>It also finds today in the route: {@link #currentDayIndex} and {@link #currentPosition} are
 * the page of today (0 when today is not in the route), {@link #scrollPosition} the list position
 * (the list has one header row) of the first item of that page that has not started yet.
 */
public final class ScheduleDataConverter {

    /** The page (day) of today, 0 when today is not in the route. */
    public static int currentDayIndex = 0;
    /** The page whose list scrolls to {@link #scrollPosition}. */
    public static int currentPosition = 0;
    /** The list position to scroll to on the page of today. */
    public static int scrollPosition = 0;

    private ScheduleDataConverter() {
    }

    /**
     * Each call resets and overwrites the three static positions, so they describe only the route
     * converted last; a route without today leaves all three at 0.
     */
    public static ScheduleDaliysConvertBean convert(ScheduleDaliysBean.SchduleRouteList route) {
        currentDayIndex = 0;
        currentPosition = 0;
        scrollPosition = 0;
        // A null route gives null, with the positions already reset.
        if (route == null) {
            return null;
        }
        ScheduleDaliysConvertBean bean = new ScheduleDaliysConvertBean();
        bean.isSelected = route.isSelected;
        bean.trip_route_id = route.trip_route_id;
        bean.route_title = route.route_title;
        bean.route_hash = route.route_hash;
        bean.route_icon = route.route_icon;
        bean.route_price = route.route_price;
        bean.is_myroute = route.is_myroute;
        bean.fee_count = route.fee_count;
        bean.order_status = route.order_status;
        bean.demo = route.demo;
        bean.designer = route.designer;
        bean.date_start = route.date_start;
        bean.date_end = route.date_end;
        bean.calendar = route.calendar;
        bean.data = new ArrayList<>();

        // Items by day, in the order the days first appear.
        Map<String, List<ScheduleDaliysBean.ScheduleDaliysItemBean>> itemsByDay = new LinkedHashMap<>();
        // Day keys in first-seen order: calendar days first, then days found only among the items.
        // A null day_index is grouped with every other null one.
        List<String> days = new ArrayList<>();
        if (route.calendar != null) {
            for (ScheduleDaliysBean.ScheduleDaliysCalendar day : route.calendar) {
                String key = day.day_index == null ? "" : day.day_index;
                if (!itemsByDay.containsKey(key)) {
                    itemsByDay.put(key, new ArrayList<ScheduleDaliysBean.ScheduleDaliysItemBean>());
                    days.add(key);
                }
            }
        }
        // Items keep their order within a day; an item whose day is not in the calendar opens a
        // new page after all calendar days.
        if (route.daliys != null) {
            for (ScheduleDaliysBean.ScheduleDaliysItemBean item : route.daliys) {
                String key = item.day_index == null ? "" : item.day_index;
                List<ScheduleDaliysBean.ScheduleDaliysItemBean> list = itemsByDay.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    itemsByDay.put(key, list);
                    days.add(key);
                }
                list.add(item);
            }
        }

        Calendar today = Calendar.getInstance();
        long now = System.currentTimeMillis();
        for (int i = 0; i < days.size(); i++) {
            String key = days.get(i);
            ArrayList<Object> rows = new ArrayList<>();
            ScheduleDaliysBean.ScheduleDaliysCalendar calendar = findDay(route.calendar, key);
            // A day with no calendar entry, or an entry without thinking, gets no calendar row.
            if (calendar != null && !TextUtils.isEmpty(calendar.thinking)) {
                rows.add(calendar);
            }
            // Preparations go only on the first page, after its calendar row.
            if (i == 0 && route.matter != null) {
                rows.addAll(route.matter);
            }
            ScheduleDaliysBean.ScheduleDaliysItemBean lastPlace = null;
            int firstComing = -1;
            // Never null: every key in days was put into itemsByDay.
            for (ScheduleDaliysBean.ScheduleDaliysItemBean item : itemsByDay.get(key)) {
                boolean isPlace = "point".equals(item.daliy_type);
                // Non-place items do not reset lastPlace, so place A, note, place B gives A, note,
                // traffic, B; a place missing either coordinate gets no traffic row on either
                // side.
                if (isPlace && lastPlace != null && hasLocation(lastPlace) && hasLocation(item)) {
                    rows.add(traffic(lastPlace, item));
                }
                // Taken before the item is added but after its traffic row, so it points at the
                // item itself; items with no start time (0 or less) never count.
                if (firstComing < 0 && item.startTimeLong > 0 && item.startTimeLong >= now) {
                    firstComing = rows.size();
                }
                rows.add(item);
                if (isPlace) {
                    lastPlace = item;
                }
            }
            // Only the last page gets Complete; a one-day route has no NextDay row.
            if (i == days.size() - 1) {
                rows.add(new ScheduleDaliysConvertBean.Complete(route.designer));
            } else {
                rows.add(new ScheduleDaliysConvertBean.NextDay(true));
            }
            // When several days match today, the last one wins.
            if (calendar != null && isToday(calendar, today)) {
                currentDayIndex = i;
                currentPosition = i;
                // The list has one header row above the first row.
                scrollPosition = firstComing < 0 ? 0 : firstComing + 1;
            }
            bean.data.add(rows);
        }
        return bean;
    }

    /**
     * Matches by the same null-to-key mapping used above; the first matching entry wins.
     */
    private static ScheduleDaliysBean.ScheduleDaliysCalendar findDay(List<ScheduleDaliysBean.ScheduleDaliysCalendar> calendar, String key) {
        if (calendar == null) {
            return null;
        }
        for (ScheduleDaliysBean.ScheduleDaliysCalendar day : calendar) {
            if (key.equals(day.day_index == null ? "" : day.day_index)) {
                return day;
            }
        }
        return null;
    }

    /**
     * Compares month and day of month only, not the year; Calendar.MONTH is 0-based, hence the +1.
     * A null or non-numeric month or day is caught and gives false.
     */
    private static boolean isToday(ScheduleDaliysBean.ScheduleDaliysCalendar day, Calendar today) {
        try {
            int month = Integer.parseInt(day.month.trim());
            int date = Integer.parseInt(day.day.trim());
            return month == today.get(Calendar.MONTH) + 1 && date == today.get(Calendar.DAY_OF_MONTH);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Coordinates are only checked for presence, not parsed.
     */
    private static boolean hasLocation(ScheduleDaliysBean.ScheduleDaliysItemBean item) {
        return !TextUtils.isEmpty(item.poi_lat) && !TextUtils.isEmpty(item.poi_lng);
    }

    /** The traffic row from one place to the next; its distance is asked for by the card. */
    private static PoiMapBean traffic(ScheduleDaliysBean.ScheduleDaliysItemBean from,
                                      ScheduleDaliysBean.ScheduleDaliysItemBean to) {
        PoiMapBean bean = new PoiMapBean();
        bean.start_lat = from.poi_lat;
        bean.start_lng = from.poi_lng;
        bean.target_lat = to.poi_lat;
        bean.target_lng = to.poi_lng;
        bean.target_city_cn = to.title;
        bean.target_city_en = to.title_en;
        bean.target_point_id = to.point_id;
        bean.end_icon = to.icon;
        bean.is_foreign = to.is_foreign;
        bean.city_text = to.city_text;
        bean.day_index = to.day_index;
        bean.is_place = true;
        bean.diatanceText = "";
        return bean;
    }
}
