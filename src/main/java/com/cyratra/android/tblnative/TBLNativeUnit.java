/*
 * Fetches one placement's recommendations. fetchRecommendations copies the publisher, placement
 * and current TBLRequestData into query parameters on the calling thread, then runs the GET on
 * TBLHttpClient.EXECUTOR. The body is parsed into a TBLRecommendationsResponse, and either the
 * response or the exception is posted to the callback through a main-looper Handler, so callbacks
 * may touch views directly. setRequestData must come before fetchRecommendations, because a
 * request takes the values present when it starts.
 */
package com.cyratra.android.tblnative;

import android.os.Handler;
import android.os.Looper;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.utils.TBLHttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One placement of the recommendations server: sends the request data and hands the answer back on
 * the main thread.
 */
public class TBLNativeUnit {

    private final TBLPublisherInfo mPublisherInfo;
    private final String mPlacementName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts from defaults, so a unit given no request data asks for count 0 with available and
     * firstBatchOnly false. Its null strings are left out of the query.
     */
    private TBLRequestData mRequestData = new TBLRequestData();
    private TBLNativeListener mTBLNativeListener;

    public TBLNativeUnit(TBLPublisherInfo publisherInfo, String placementName) {
        mPublisherInfo = publisherInfo;
        mPlacementName = placementName;
    }

    public void setTBLNativeListener(TBLNativeListener tblNativeListener) {
        mTBLNativeListener = tblNativeListener;
    }

    public void setRequestData(TBLRequestData requestData) {
        mRequestData = requestData;
    }

    public String getPlacementName() {
        return mPlacementName;
    }

    public void fetchRecommendations(final TBLRecommendationRequestCallback callback) {
        // Built before the background task starts, so a later setRequestData does not change a
        // request already under way.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("publisher", mPublisherInfo.getPublisherName());
        params.put("placement", mPlacementName);
        params.put("count", String.valueOf(mRequestData.mRecCount));
        params.put("viewId", mRequestData.mViewId);
        params.put("available", String.valueOf(mRequestData.mAvailable));
        params.put("firstBatchOnly", String.valueOf(mRequestData.mFirstBatchOnly));
        params.put("targetType", mRequestData.mTargetType);
        params.put("unifiedId", mRequestData.mUserUnifiedId);
        TBLHttpClient.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final TBLRecommendationsResponse response = new TBLRecommendationsResponse(
                            TBLHttpClient.get(mPublisherInfo.getServerUrl(), "/recommendations", params));
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRecommendationsFetched(response);
                        }
                    });
                } catch (final Exception e) {
                    // Parse errors from a malformed or incomplete body land here too, alongside
                    // network errors and non-200 answers.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRecommendationsFailed(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Drops the listener; an answer already on its way is still handed to its callback.
     */
    public void clear() {
        mTBLNativeListener = null;
    }
}
