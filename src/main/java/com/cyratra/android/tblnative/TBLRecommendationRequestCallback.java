/*
 * Result of a recommendation fetch; TBLNativeUnit calls one of these on the main thread.
 */
package com.cyratra.android.tblnative;

public interface TBLRecommendationRequestCallback {

    void onRecommendationsFetched(TBLRecommendationsResponse recommendationsResponse);

    void onRecommendationsFailed(Throwable throwable);
}
