/*
 * Theme options from the shared settings file, held by one shared instance.
 */
package com.welrovan.smart.android.settings;

public class ThemeSettings extends BaseSettings {

    private static final ThemeSettings sInstance = new ThemeSettings();

    public static ThemeSettings get() {
        return sInstance;
    }

    /**
     * Whether workspace and drawer labels get a shadow; on until a value is stored.
     */
    public boolean isShadowWorkspaceDrawer() {
        return getBoolean("theme_label_shadow", true);
    }

    public void setShadowWorkspaceDrawer(boolean enabled) {
        putBoolean("theme_label_shadow", enabled);
    }
}
