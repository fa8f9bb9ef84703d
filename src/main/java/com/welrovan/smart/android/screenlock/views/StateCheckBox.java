package com.welrovan.smart.android.screenlock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box of the lock screen's control panel; its colours tint the panel's icons by state.
 */
public class StateCheckBox extends CheckBox {

    public static int colorSelect = 0xFF2DB7F5;
    public static int colorDeselect = 0xFF9E9E9E;

    public StateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
