package com.welrovan.smart.android.search.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app; two models of the same package are the same app.
 */
public class AppModel extends BaseModel {

    public final String packageName;

    public AppModel(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppModel && packageName.equals(((AppModel) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
