// Stand-in for the watch SDK's com.caltenex.util.TimeUtils (not served)
package com.caltenex.util;

import java.util.Calendar;

public class TimeUtils {

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
