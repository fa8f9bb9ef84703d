/*
 * Callback through which an error is reported together with the unit's name.
 */
package com.cyratra.android.listeners;

public interface TBLHomePageListener {

    void onHomePageError(String error, String unitName);
}
