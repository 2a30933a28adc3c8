package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A NumberPicker over a list of labels; the listener is told the label picked.
 */
public class CustomerNumberPicker extends NumberPicker {

    public interface OnSelectListener {
        void onSelect(String value);
    }

    private List data;
    private OnSelectListener onSelectListener;

    public CustomerNumberPicker(Context context) {
        this(context, null);
    }

    public CustomerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (onSelectListener != null && data != null && newVal < data.size()) {
                onSelectListener.onSelect(String.valueOf(data.get(newVal)));
            }
        });
    }

    public void setData(List data) {
        this.data = data;
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) {
            setDisplayedValues(labels);
        }
    }

    /** Shows the label at index. */
    public void setSelected(int index) {
        setValue(index);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }
}
