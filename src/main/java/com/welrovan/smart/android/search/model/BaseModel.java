/*
 * A searchable item: its name, its icon and its relevance score, with the name as its text form so
 * that an ArrayAdapter shows it.
 */
package com.welrovan.smart.android.search.model;

import android.graphics.drawable.Drawable;

public abstract class BaseModel {

    public String name;
    public Drawable icon;
    /** Higher comes first. */
    public int relevance;

    @Override
    public String toString() {
        return name;
    }
}
