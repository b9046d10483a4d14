/*
 * A two-wheel variant for hours (24) and minutes (60), with its own two-value listener and reset.
 * Values stay 1-based as in the parent.
 */
package com.ralvavik.qinaismarthome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 时、分选择器，取值同 TimePicker 为从 1 开始的序号
 */
public class TimePicker2 extends TimePicker {

    public interface OnChangeListener {
        void onChange(int h, int m);
    }

    private OnChangeListener listener;

    public TimePicker2(Context context, AttributeSet attrs) {
        super(context, attrs, 24, 60);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void resetTime(int h, int m) {
        pickers[0].setValue(h);
        pickers[1].setValue(m);
    }

    /**
     * Overrides the parent's callback, so a change goes only to this class's listener, with the
     * hour and minute values.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (listener != null) {
            listener.onChange(pickers[0].getValue(), pickers[1].getValue());
        }
    }
}
