/*
 * One placement of a parsed response: its name, the server's request id and its items in server
 * order, built by TBLRecommendationsResponse.
 */
package com.cyratra.android.tblnative;

import java.util.List;

public class TBLPlacement {

    private final String mName;
    private final String mRequestId;
    private final List<TBLRecommendationItem> mItems;

    TBLPlacement(String name, String requestId, List<TBLRecommendationItem> items) {
        mName = name;
        mRequestId = requestId;
        mItems = items;
    }

    public String getName() {
        return mName;
    }

    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<TBLRecommendationItem> getItems() {
        return mItems;
    }
}
