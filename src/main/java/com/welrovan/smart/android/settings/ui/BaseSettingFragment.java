package com.welrovan.smart.android.settings.ui;

import android.app.Fragment;

/**
 * The base of the settings screens that SettingsActivity shows.
 */
public abstract class BaseSettingFragment extends Fragment {
}
