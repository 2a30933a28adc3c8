/*
 * Decides whether a date sits inside an unbroken run of neighbouring entries in a list: the list
 * is copied and sorted by s(), the index of the given date is found by matching u(), o() and k(),
 * and the walk then steps outward in both directions while i() reports a gap of 1.
 */
package com.cylalia.lib_core.tool;

import com.haibin.calendarview.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ConsecutiveDayUtils {
    /**
     * 判断给定的日期是否在列表中存在连续超过 14 天的连续记录
     *
     * @param day 给定的日期
     * @param days 日期列表
     * @return true 表示该日期在列表中存在连续超过 14 天的记录，false 表示不存在
     */
    public static synchronized boolean hasStreakOfDays(b_2 day, List<b_2> days) {
        // 将日期列表按照时间顺序排序
        List<b_2> sortedDays = new ArrayList<>(days);
        // Sorting a copy leaves the caller's list in its own order.
        Collections.sort(sortedDays, new Comparator<b_2>() {
            @Override
            public int compare(b_2 b1, b_2 b2) {
                return (b1.s() - b2.s()) > 0 ? 1 : -1;
            }
        });
        // 查找给定日期在列表中的位置
        int dayIndex = -1;
        for (int i = 0; i < sortedDays.size(); i++) {
            b_2 currentDay = sortedDays.get(i);
            if (isSameDay(currentDay, day)) {
                dayIndex = i;
                break;
            }
        }

        // 如果给定日期不在列表中，返回 false
        if (dayIndex == -1) {
            // A date with no match, including any date checked against an empty list, gives false.
            return false;
        }

        // 统计连续的天数
        int consecutiveDays = 0;
        // Each step compares against the last date accepted, starting from the passed-in day
        // rather than the list entry at dayIndex.
        b_2 currentDate = day;
        // 向后查找连续的天数
        for (int i = dayIndex + 1; i < sortedDays.size(); i++) {
            b_2 nextDate = sortedDays.get(i);
            int daysDifference = nextDate.i(currentDate);
            if (daysDifference == 1) {
                consecutiveDays++;
                // The counter is shared by both walks and does not count the given date itself, so
                // true needs 14 neighbours in total, for example 9 after it plus 5 before it.
                if (consecutiveDays >= 14) {
                    return true;
                }
                currentDate = nextDate;
            } else {
                // The first neighbour whose i() is not 1 ends this direction; the count then
                // continues on the other side.
                break;
            }
        }
        // 向前查找连续的天数
        currentDate = day;
        for (int i = dayIndex - 1; i >= 0; i--) {
            b_2 prevDate = sortedDays.get(i);
            int daysDifference = currentDate.i(prevDate);
            if (daysDifference == 1) {
                consecutiveDays++;
                if (consecutiveDays >= 14) {
                    return true;
                }
                currentDate = prevDate;
            } else {
                break;
            }
        }
        return false;
    }

    /**
     * 辅助函数：比较两个日期是否相等
     */
    private static boolean isSameDay(b_2 day1, b_2 day2) {
        return day1.u() == day2.u() &&
                day1.o() == day2.o() &&
                day1.k() == day2.k();
    }

}
