package com.welrovan.smart.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A desktop icon: the shortcut's icon above its label.
 */
public class BubbleTextView extends TextView {

    private final int mTextColor;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextColor = getCurrentTextColor();
    }

    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        setCompoundDrawablesWithIntrinsicBounds(null, info.icon, null, null);
        setText(info.title);
    }

    /**
     * A hidden label keeps its room, so the icons do not move.
     */
    public void setTextVisibility(boolean visible) {
        setTextColor(visible ? mTextColor : Color.TRANSPARENT);
    }

    public void setShadowsEnabled(boolean enabled) {
        setShadowLayer(enabled ? 4f : 0f, 0f, enabled ? 2f : 0f, Color.BLACK);
    }
}
