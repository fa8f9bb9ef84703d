/*
 * Memoizes activity icons per component in an unbounded map for as long as the cache lives.
 */
package com.welrovan.smart.android;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class IconCache {

    private final HashMap<ComponentName, Drawable> mIcons = new HashMap<>();

    public Drawable getIcon(PackageManager pm, ComponentName componentName) {
        Drawable icon = mIcons.get(componentName);
        if (icon == null) {
            try {
                icon = pm.getActivityIcon(componentName);
            } catch (PackageManager.NameNotFoundException e) {
                // The default icon is cached as well, so an unknown component is not looked up
                // again.
                icon = pm.getDefaultActivityIcon();
            }
            mIcons.put(componentName, icon);
        }
        return icon;
    }
}
