/*
 * Lays out one NumberPicker per count, side by side at equal widths. After any wheel changes,
 * every wheel's current value is reported to one listener. Values run from 1 up to the count while
 * labels start at "00", so value v shows v - 1.
 */
package com.ralvavik.qinaismarthome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 时、分、秒选择器。取值为从 1 开始的序号：序号 1 表示 0 时（分、秒同理）
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnChangeListener {
        void onChange(int h, int m, int s);
    }

    /**
     * There is one wheel per count passed to the constructor. resetTime and onValueChange read
     * indices 0 to 2, so they need at least three wheels.
     */
    protected final NumberPicker[] pickers;
    private OnChangeListener listener;

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 24, 60, 60);
    }

    protected TimePicker(Context context, AttributeSet attrs, int... counts) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        pickers = new NumberPicker[counts.length];
        for (int i = 0; i < counts.length; i++) {
            // For a count of 24 the labels are "00" to "23": value 1 shows "00" and value 24 shows
            // "23".
            String[] labels = new String[counts[i]];
            for (int j = 0; j < counts[i]; j++) {
                labels[j] = String.format("%02d", j);
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(1);
            picker.setMaxValue(counts[i]);
            picker.setDisplayedValues(labels);
            picker.setOnValueChangedListener(this);
            // Zero width with weight 1 splits the row's width equally among the wheels.
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes 1-based values, so the time 7:05:00 is resetTime(8, 6, 1).
     */
    public void resetTime(int h, int m, int s) {
        pickers[0].setValue(h);
        pickers[1].setValue(m);
        pickers[2].setValue(s);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (listener != null) {
            // All wheels are read, not only the one that moved, so the listener always gets a
            // complete time.
            listener.onChange(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
        }
    }
}
