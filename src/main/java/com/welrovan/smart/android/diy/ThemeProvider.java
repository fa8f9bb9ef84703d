/*
 * Reads app lists from this app's string-array resources: a fixed list of famous apps, and a
 * tag-named array scanned for the first launchable package.
 */
package com.welrovan.smart.android.diy;

import android.content.Context;
import android.content.Intent;

import com.welrovan.smart.android.R;

import java.util.Arrays;
import java.util.List;

public class ThemeProvider {

    public static List<String> getFamousApp(Context context) {
        // Arrays.asList gives a fixed-size list, so adding to it throws.
        return Arrays.asList(context.getResources().getStringArray(R.array.famous_apps));
    }

    /**
     * The launch intent of the first installed app that the tag's string array lists, or null.
     */
    public static Intent getIntentByTag(Context context, String tag) {
        int id = context.getResources().getIdentifier(tag, "array", context.getPackageName());
        // An unknown tag gives id 0 and an empty loop, so the method returns null. For [A, B]
        // where only B is launchable, B's intent is returned.
        for (String packageName : id == 0 ? new String[0] : context.getResources().getStringArray(id)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }
}
