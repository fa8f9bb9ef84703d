package com.welrovan.smart.android.settings.ui;

import android.app.Activity;

/**
 * The themes entry of the launcher; the desktop settings preview shows its icon and label.
 */
public class ThemesActivity extends Activity {
}
