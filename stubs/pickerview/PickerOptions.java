// Stand-in for Android-PickerView's PickerOptions (Android-PickerView, com.contrarywind:Android-PickerView, not served): what a builder sets and its picker reads
package pickerview;

import android.content.Context;

import java.util.Calendar;

import pickerlistener.CustomLayoutListener;
import pickerlistener.OnOptionsSelectListener;
import pickerlistener.OnTimeSelectListener;

public class PickerOptions {

    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public int layoutRes;
    public CustomLayoutListener customListener;
    public String cancelText;
    public String submitText;
    public String titleText;
    public int textSize;
    public int option1;
    public int option2;
    public int option3;
    public String[] labels = new String[6];
    public boolean cyclic;
    public boolean outsideCancelable = true;
    public float lineSpacingMultiplier = 1.6f;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public boolean[] type = {true, true, true, false, false, false};

    public PickerOptions(Context context) {
        this.context = context;
    }
}
