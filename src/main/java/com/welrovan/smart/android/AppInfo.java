/*
 * Resolves a component's title through an optional shared label cache and its icon through
 * IconCache, once, at construction.
 */
package com.welrovan.smart.android;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * An activity that the user can launch, with the label and icon that the package manager gives.
 */
public class AppInfo {

    public final ComponentName componentName;
    public final CharSequence title;
    public final Drawable icon;

    public AppInfo(PackageManager pm, ComponentName componentName, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache) {
        this.componentName = componentName;
        // A null labelCache turns caching off, and a cache hit skips the package manager.
        CharSequence label = labelCache == null ? null : labelCache.get(componentName);
        if (label == null) {
            try {
                label = pm.getActivityInfo(componentName, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // A component the package manager does not know is titled by its class name, and
                // that fallback is cached too.
                label = componentName.getClassName();
            }
            if (labelCache != null) {
                labelCache.put(componentName, label);
            }
        }
        title = label;
        icon = iconCache.getIcon(pm, componentName);
    }
}
