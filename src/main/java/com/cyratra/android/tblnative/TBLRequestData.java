/*
 * Mutable request values set by chained setters and read directly by
 * TBLNativeUnit.fetchRecommendations, which copies them into the query.
 */
package com.cyratra.android.tblnative;

/**
 * The values that a recommendations request sends to the server.
 */
public class TBLRequestData {

    boolean mAvailable;
    int mRecCount;
    String mViewId;
    boolean mFirstBatchOnly;
    String mTargetType;
    String mUserUnifiedId;

    public TBLRequestData setAvailable(boolean available) {
        mAvailable = available;
        return this;
    }

    public TBLRequestData setRecCount(int recCount) {
        mRecCount = recCount;
        return this;
    }

    public TBLRequestData setViewId(String viewId) {
        mViewId = viewId;
        return this;
    }

    /**
     * Only turns the flag on; no setter turns it back off on the same object.
     */
    public TBLRequestData setShouldExecuteFirstBatchOnly() {
        mFirstBatchOnly = true;
        return this;
    }

    public TBLRequestData setTargetType(String targetType) {
        mTargetType = targetType;
        return this;
    }

    public TBLRequestData setUserUnifiedId(String userUnifiedId) {
        mUserUnifiedId = userUnifiedId;
        return this;
    }
}
