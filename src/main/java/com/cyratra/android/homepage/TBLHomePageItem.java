package com.cyratra.android.homepage;

import com.cyratra.android.listeners.TBLHomePageListener;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLRecommendationItem;

/**
 * A recommendation that takes the place of one of the host's own items in its feed.
 */
public class TBLHomePageItem {

    private final String mPlacementName;
    private TBLRecommendationItem mRecommendation;
    private TBLNativeListener mNativeListener;
    private TBLHomePageListener mHomePageListener;

    TBLHomePageItem(String placementName, TBLRecommendationItem recommendation) {
        mPlacementName = placementName;
        mRecommendation = recommendation;
    }

    public void setNativeListener(TBLNativeListener nativeListener) {
        mNativeListener = nativeListener;
    }

    public void setHomePageListener(TBLHomePageListener homePageListener) {
        mHomePageListener = homePageListener;
    }

    public TBLRecommendationItem getRecommendation() {
        return mRecommendation;
    }

    public boolean isRecommendationSet() {
        return mRecommendation != null;
    }

    /**
     * The host calls this when the user clicks the item; the click is reported to the native listener.
     */
    public void click() {
        if (mNativeListener != null && mRecommendation != null) {
            mNativeListener.onItemClick(mPlacementName, mRecommendation.id, mRecommendation.url);
        }
    }

    public void clear() {
        mRecommendation = null;
        mNativeListener = null;
        mHomePageListener = null;
    }
}
