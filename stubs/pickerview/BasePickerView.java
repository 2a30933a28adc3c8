// Stand-in for Android-PickerView's BasePickerView (Android-PickerView, com.contrarywind:Android-PickerView, not served): a dialog holding the custom layout (or a cancel/title/submit bar)
// and a row of wheels; w, f, j, k are the obfuscated show, dismiss, getDialog and getDialogContainerLayout
package pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePickerView {

    protected final PickerOptions options;
    protected final FrameLayout container;
    protected final Button cancelButton;
    protected final Button submitButton;
    protected final LinearLayout wheelRow;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        container = new FrameLayout(options.context);
        cancelButton = new Button(options.context);
        cancelButton.setText(options.cancelText);
        cancelButton.setOnClickListener(v -> dismiss());
        submitButton = new Button(options.context);
        submitButton.setText(options.submitText);
        submitButton.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        wheelRow = new LinearLayout(options.context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setBackgroundColor(Color.WHITE);
        ViewGroup wheelHost = null;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, container, false);
            container.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
            int hostId = options.context.getResources().getIdentifier(wheelHostName(), "id", options.context.getPackageName());
            View host = hostId == 0 ? null : custom.findViewById(hostId);
            if (host instanceof ViewGroup) {
                wheelHost = (ViewGroup) host;
            }
        }
        LinearLayout bottom = new LinearLayout(options.context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        if (options.layoutRes == 0) {
            LinearLayout bar = new LinearLayout(options.context);
            TextView title = new TextView(options.context);
            title.setText(options.titleText);
            title.setGravity(Gravity.CENTER);
            bar.addView(cancelButton);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            bar.addView(submitButton);
            bottom.addView(bar);
        }
        if (wheelHost != null) {
            wheelHost.addView(wheelRow);
        } else {
            bottom.addView(wheelRow);
        }
        container.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Id name of the view in a custom layout that takes the wheels. */
    protected abstract String wheelHostName();

    public abstract void returnData();

    protected NumberPicker addWheel(List<String> values, int selected, String label) {
        NumberPicker wheel = new NumberPicker(options.context);
        setValues(wheel, values, selected, label);
        wheel.setWrapSelectorWheel(options.cyclic);
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    protected static void setValues(NumberPicker wheel, List<String> values, int selected, String label) {
        List<String> shown = new ArrayList<>();
        for (String value : values) {
            shown.add(label == null || label.isEmpty() ? value : value + label);
        }
        if (shown.isEmpty()) {
            shown.add("");
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.size() - 1);
        wheel.setDisplayedValues(shown.toArray(new String[0]));
        wheel.setValue(Math.max(0, Math.min(selected, shown.size() - 1)));
    }

    public Dialog getDialog() {
        if (dialog == null) {
            dialog = new Dialog(options.context);
            dialog.setContentView(container);
            dialog.setCanceledOnTouchOutside(options.outsideCancelable);
        }
        return dialog;
    }

    /** getDialog */
    public Dialog j() {
        return getDialog();
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    /** getDialogContainerLayout */
    public ViewGroup k() {
        return container;
    }

    public void show() {
        getDialog().show();
    }

    /** show */
    public void w() {
        show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** dismiss */
    public void f() {
        dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
