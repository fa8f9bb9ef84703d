/*
 * Lists the launchable apps through the package manager and keeps a launch history in private
 * preferences as one comma-joined string of package names. addAppHistory moves a package to the
 * front of that string; getAppHistory maps the stored names back onto the current app list, drops
 * those no longer launchable and caps the count. Each call reads the preferences again, so nothing
 * but the context is held between calls.
 */
package com.welrovan.smart.android.search.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.welrovan.smart.android.search.model.AppModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed apps, and the history of the apps launched from the search list, newest first.
 */
public class DataHandler {

    private static final String KEY_HISTORY = "app_history";
    private final Context mContext;

    private DataHandler(Context context) {
        mContext = context;
    }

    public static DataHandler get(Context context) {
        return new DataHandler(context.getApplicationContext());
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    private List<String> historyPackages() {
        // TextUtils.split gives an empty array for an empty string, so no history yields an empty
        // list; the copy into an ArrayList makes it changeable for add and remove.
        return new ArrayList<>(Arrays.asList(TextUtils.split(prefs().getString(KEY_HISTORY, ""), ",")));
    }

    public void addAppHistory(String packageName) {
        List<String> history = historyPackages();
        // Removing before inserting keeps each package once: history "b,a" becomes "a,b" when a is
        // launched again.
        history.remove(packageName);
        history.add(0, packageName);
        prefs().edit().putString(KEY_HISTORY, TextUtils.join(",", history)).apply();
    }

    /**
     * The recorded apps that are still installed, newest first, at most max.
     */
    public List<AppModel> getAppHistory(Context context, int max) {
        // Keyed by package so each history entry is one lookup; a package with several launcher
        // activities keeps the last one listed.
        Map<String, AppModel> installed = new HashMap<>();
        for (AppModel app : getApplications()) {
            installed.put(app.packageName, app);
        }
        List<AppModel> result = new ArrayList<>();
        for (String packageName : historyPackages()) {
            // Later entries are skipped once max is reached, and the result follows history order;
            // with max 0 it is empty.
            if (result.size() < max && installed.containsKey(packageName)) {
                result.add(installed.get(packageName));
            }
        }
        return result;
    }

    /**
     * Every launchable app, in a new list.
     */
    public List<AppModel> getApplications() {
        PackageManager pm = mContext.getPackageManager();
        // Matches activities declared as launcher entries, the same set a home screen shows.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppModel> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(mainIntent, 0)) {
            apps.add(new AppModel(info.activityInfo.packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
        }
        return apps;
    }
}
