/*
 * The title and icon of an AppInfo, copied as references at construction.
 */
package com.welrovan.smart.android;

import android.graphics.drawable.Drawable;

public class ShortcutInfo {

    public final CharSequence title;
    public final Drawable icon;

    public ShortcutInfo(AppInfo info) {
        title = info.title;
        icon = info.icon;
    }
}
