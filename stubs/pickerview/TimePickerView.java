// Stand-in for Android-PickerView's TimePickerView (Android-PickerView, com.contrarywind:Android-PickerView, not served): one wheel each for the fields its type turns on
// (year, month, day, hour, minute, second); B is the obfuscated returnData
package pickerview;

import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final int[] firsts = new int[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        int startYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : date.get(Calendar.YEAR) - 100;
        int endYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : date.get(Calendar.YEAR) + 100;
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type.length <= i || !options.type[i]) {
                continue;
            }
            firsts[i] = ranges[i][0];
            List<String> values = new ArrayList<>();
            for (int value = ranges[i][0]; value <= ranges[i][1]; value++) {
                values.add(String.valueOf(value));
            }
            int current = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheels[i] = addWheel(values, current - ranges[i][0], options.labels[i]);
        }
    }

    @Override
    protected String wheelHostName() {
        return "timepicker";
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                date.set(FIELDS[i], wheels[i].getValue() + firsts[i] - (i == 1 ? 1 : 0));
            }
        }
        options.timeSelectListener.onTimeSelect(date.getTime(), submitButton);
    }

    /** returnData */
    public void B() {
        returnData();
    }
}
