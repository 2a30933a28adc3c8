package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * A six-digit code field drawn as six boxes. Every change is reported to the content listener;
 * once all six digits are in, the input listener gets the code.
 */
public class VerifyEditText extends AppCompatEditText {

    public interface OnContentChangedListener {
        void onContentChanged(String content);
    }

    public interface OnInputListener {
        void onInput(String content);
    }

    private static final int LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnContentChangedListener contentChangedListener;
    private OnInputListener inputListener;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        setTextColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(AppUtils.dipToPx(1));
        boxPaint.setColor(Color.parseColor("#CCCCCC"));
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (contentChangedListener != null) {
                    contentChangedListener.onContentChanged(content);
                }
                if (content.length() == LENGTH && inputListener != null) {
                    inputListener.onInput(content);
                }
            }
        });
    }

    public String getContent() {
        return getText() == null ? "" : getText().toString();
    }

    public void setOnContentChangedListener(OnContentChangedListener listener) {
        this.contentChangedListener = listener;
    }

    public void setOnInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = AppUtils.dipToPx(8);
        float size = Math.min(getHeight(), (getWidth() - gap * (LENGTH - 1)) / LENGTH);
        String content = getContent();
        digitPaint.setTextSize(size / 2f);
        for (int i = 0; i < LENGTH; i++) {
            float left = i * (size + gap);
            float top = (getHeight() - size) / 2f;
            canvas.drawRect(left, top, left + size, top + size, boxPaint);
            if (i < content.length()) {
                canvas.drawText(content.substring(i, i + 1), left + size / 2f, top + size / 2f + digitPaint.getTextSize() / 3f, digitPaint);
            }
        }
    }
}
