/*
 * Asks the package manager for the activities of one package that answer the launcher's MAIN
 * intent. The list is empty when the package has none or is not installed.
 */
package com.welrovan.smart.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AllAppsList {

    /**
     * The launchable activities of a package.
     */
    public static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        return context.getPackageManager().queryIntentActivities(mainIntent, 0);
    }
}
