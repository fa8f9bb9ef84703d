/*
 * Looks up named resources in another package's Resources. When the package is missing or the name
 * is unknown, lookups fall back instead of throwing.
 */
package com.welrovan.smart.android.diy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * A lock-screen theme pack: drawables and colours looked up by name in the pack's resources.
 */
public class LockPack {

    private final String mPackageName;
    private Resources mResources;

    public LockPack(Context context, String packageName) {
        mPackageName = packageName;
        try {
            mResources = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            mResources = null;
        }
    }

    private int find(String name, String type) {
        // getIdentifier gives 0 for an unknown name, and a package that was not found also gives
        // 0. Both loaders treat 0 as not found.
        return mResources == null ? 0 : mResources.getIdentifier(name, type, mPackageName);
    }

    public Drawable loadDrawable(String name) {
        int id = find(name, "drawable");
        return id == 0 ? null : mResources.getDrawable(id, null);
    }

    public int getColor(String name, int fallback) {
        int id = find(name, "color");
        // A pack without the named colour returns the caller's fallback unchanged.
        return id == 0 ? fallback : mResources.getColor(id, null);
    }
}
