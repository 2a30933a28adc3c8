/*
 * Draws a vertical strip of 27 index letters and turns a finger's vertical position into one of
 * them. dispatchTouchEvent maps the touch Y to an index in LETTERS, reports each newly reached
 * letter to the listener, shows it in the optional TextView and stores it in selectedIndex. onDraw
 * reads selectedIndex to paint that letter red. Lifting the finger clears the selection and hides
 * the TextView.
 */
package com.cylalia.lib_core.widgets.contact;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {

    /**
     * Drives both the drawing and the touch mapping, so its length sets the slot count. The array
     * is public and not final, so replacing it changes both.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener touchingLetterListener;
    /**
     * -1 means no letter is highlighted; otherwise this is an index into LETTERS.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    private TextView letterTextView;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = touchingLetterListener;
        // Divides the height into equal touch slots: height 540 and y 100 give 100/540*27 = 5,
        // which is F. The cast truncates toward zero, so a y slightly above the top still yields
        // 0, while larger overshoots such as y -25 give -1 and are ignored below.
        final int index = (int) ((y / getHeight()) * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                invalidate();
                if (null != letterTextView) {
                    letterTextView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // Only a change of slot fires the listener, so moving within one letter does not
                // report it again.
                if (oldSelectedIndex != index) {
                    if (index >= 0 && index < LETTERS.length) {
                        if (null != listener) {
                            listener.onLetterChanged(LETTERS[index]);
                        }
                        if (null != letterTextView) {
                            letterTextView.setText(LETTERS[index]);
                            letterTextView.setVisibility(VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true consumes the down event, so the view keeps receiving the move and up
        // events of the same gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();
        // Reserves half a slot at the bottom: height 540 gives (540 - 10) / 27 ≈ 19.63 px per
        // letter, slightly less than the 20 px touch slot.
        final float singleHeight = ((height * 1f) - ((height * 1f) / LETTERS.length / 2)) / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.parseColor("#9E9E9E"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(dpToPx(14));
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#c60000"));
                paint.setFakeBoldText(true);
            }


            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // Each letter's baseline sits at the bottom of its slot, so the first letter is not
            // clipped at the top and the last lands at 27 × 19.63 ≈ 530 px.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Resetting clears the red color and fake bold, so only the selected letter keeps
            // them; the loop sets the shared style again for each letter.
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        touchingLetterListener = listener;
    }

    public void setTextView(TextView textView) {
        letterTextView = textView;
    }

    public interface OnTouchingLetterChangedListener {

        void onLetterChanged(String letter);
    }

}
