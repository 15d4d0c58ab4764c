/*
 * Holds the chosen travel dates, and a null list becomes an empty one.
 */
package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 选择的出行日期
 */
public class DateBean implements Serializable {

    private List<Date> date;

    public DateBean(List<Date> date) {
        this.date = date == null ? new ArrayList<Date>() : date;
    }

    public List<Date> getDate() {
        return date;
    }

    /**
     * 出行天数：第一天到最后一天（含首尾），没有日期时为 0
     */
    public int getDaysBetween() {
        if (date == null || date.isEmpty()) {
            return 0;
        }
        long first = date.get(0).getTime();
        long last = date.get(date.size() - 1).getTime();
        // Only the first and last entries count, and abs makes their order irrelevant. Adding 12
        // hours rounds a gap that is a little short of whole days up; for example, dates one day
        // apart give 1 + 1 = 2 days.
        return (int) (TimeUnit.MILLISECONDS.toDays(Math.abs(last - first) + TimeUnit.HOURS.toMillis(12))) + 1;
    }
}
