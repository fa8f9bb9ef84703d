package com.cyratra.android.listeners;

public interface TBLNativeListener {

    /**
     * Reports a click on a recommended item of the placement.
     */
    void onItemClick(String placementName, String itemId, String clickUrl);
}
