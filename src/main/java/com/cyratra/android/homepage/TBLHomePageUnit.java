/*
 * Maps absolute RecyclerView positions onto this unit's item slots held by a data provider, and
 * fetches recommendations for the unit through a native unit. The no-argument fetchContent clears
 * the unit's cached items, resets its state and hands the unit to the provider for download. The
 * two-argument fetchContent builds request data and sends it through the native unit. It moves an
 * atomic fetch state through INIT, PENDING_REQUEST, COMPLETED and FAILURE, retrying failures up to
 * a limit the provider supplies. The native unit and start position are set after construction and
 * must be present before fetching or resolving positions.
 */
package com.cyratra.android.homepage;

import static com.cyratra.android.homepage.TBLHomePageUnit.FETCHING_STATE.*;

import android.text.TextUtils;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLHomePageListener;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;
import com.cyratra.android.tblnative.TBLRequestData;
import com.cyratra.android.utils.TBLLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TBLHomePageUnit {

    private static final String TAG = TBLHomePageUnit.class.getSimpleName();
    private TBLHomePageListener mTBLHomePageListener;
    private TBLHomePageDataProvider mTBLHomePageDataProvider;
    private TBLNativeUnit mTBLNativeUnit;
    /**
     * Null means the unit has no place in the list yet; getHomePageItem refuses every lookup until
     * it is set.
     */
    private Integer mStartPositionIndex = null;
    private final String mUnitName;
    private final int mReqCount;
    private final String mViewId;
    private TBLRequestData mTBLRequestData;
    private TBLNativeListener mTBLNativeListener;
    private String mTargetType;
    private String mUnifiedId;
    /**
     * Failed attempts in the current fetch cycle; resetUnitToDefault puts it back to 0.
     */
    private final AtomicInteger mNumberOfRetryAttempts = new AtomicInteger(0);
    /**
     * How long a PENDING_REQUEST state blocks a new fetchContent call; once this has passed, a
     * pending request no longer blocks.
     */
    final private long MAX_INTERVAL_BETWEEN_FETCH_CONTENT_IN_MILLISECONDS = 40000L; // 40 seconds
    /**
     * Set only when a fetchContent call gets past isAlreadyFetching; it starts at 0.
     */
    private long mLastFetchContentTimestamp;
    /**
     * Holds one of the FETCHING_STATE values; both callers and the fetch callbacks read and change
     * it.
     */
    private final AtomicInteger mFetchingStatus;
    private final HomePageEventsHelper mHomePageEventsHelper;
    /**
     * Request id of the latest successful response, passed along with the events this unit sends.
     */
    private String mLastRequestId;
    /**
     * Limits duplication events to one per successful response; onRecommendationsFetched sets it
     * back to false.
     */
    private boolean mDuplicationWasSend;
    private final TBLPublisherInfo mTBLPublisherInfo;

    /**
     * Source retention, so the states are plain int constants with no runtime annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FETCHING_STATE {
        int INIT = 0,
                PENDING_REQUEST = 1,
                COMPLETED = 2,
                FAILURE = 3;
    }


    /**
     * The unit starts in INIT. The native unit, start position, listeners, target type and unified
     * id come later through setters.
     */
    public TBLHomePageUnit(TBLHomePageDataProvider tblHomePageDataProvider, TBLPublisherInfo tblPublisherInfo, HomePageEventsHelper homePageEventsHelper, String unitName, int reqCount, String viewId) {
        mTBLHomePageDataProvider = tblHomePageDataProvider;
        mTBLPublisherInfo = tblPublisherInfo;
        mUnitName = unitName;
        mReqCount = reqCount;
        mViewId = viewId;
        mFetchingStatus = new AtomicInteger(INIT);
        mHomePageEventsHelper = homePageEventsHelper;
    }

    public void setTBLNativeUnit(TBLNativeUnit tblNativeUnit) {
        mTBLNativeUnit = tblNativeUnit;
    }

    public void setStartPositionIndex(Integer startPositionIndex) {
        mStartPositionIndex = startPositionIndex;
    }

    Integer getStartPositionIndex() {
        return mStartPositionIndex;
    }

    public TBLNativeUnit getTBLNativeUnit() {
        return mTBLNativeUnit;
    }

    public String getPublisherName() {
        return mTBLPublisherInfo.getPublisherName();
    }

    /**
     * Retrieve the item according to the absolute position in the RecyclerView
     *
     * @param absolutePosition The absolute position in the RecyclerView
     * @return if the item exists it will return TBLHomePageItem else it will return null
     */
    public TBLHomePageItem getHomePageItem(int absolutePosition) {
        if (mStartPositionIndex == null) {
            TBLLogger.d(TAG, "Can't retrieve HomePageItem because start position isn't set yet");
            if (mTBLHomePageListener != null) {
                mTBLHomePageListener.onHomePageError("SWAP_FAILED_DUE_TO_MISSING_START_POSITION_ON_UNIT", mUnitName);
            }
            return null;
        }
        TBLLogger.d(TAG, String.format("getHomePageItem unit \"%s\" absolutePosition is %s", mUnitName, absolutePosition));
        // The provider is indexed relative to the unit's first row: with start 5 and
        // absolutePosition 8, slot 3 is requested.
        TBLHomePageItem tblHomePageItem = mTBLHomePageDataProvider.getHomePageItem(absolutePosition - mStartPositionIndex, this);
        if (tblHomePageItem != null) {
            // Listeners are attached on every lookup, so a returned item always carries the unit's
            // current listeners.
            tblHomePageItem.setNativeListener(mTBLNativeListener);
            tblHomePageItem.setHomePageListener(mTBLHomePageListener);
        } else {
            TBLLogger.d(TAG, "Unable to set listener, tblHomePageItem is null");
        }
        return tblHomePageItem;
    }

    /**
     * Clearing must come first so stale items do not outlive the new request. Resetting brings the
     * state back to INIT, which the two-argument fetchContent needs before it will send anything.
     */
    public void fetchContent() {
        if (isAlreadyFetching()) return;
        // clear data along with items that are previously recommended with this unit
        clearingTBLHomePageItemsOfThisUnitOnTBLHomePageDataProvider();
        resetUnitToDefault();
        mTBLHomePageDataProvider.downloadDataForUnit(this);
    }

    private boolean isAlreadyFetching() {
        long currentExecuteTime = System.currentTimeMillis();
        TBLLogger.d(TAG, String.format("trying fetchContent of unit \"%s\" execute time %s", mUnitName, currentExecuteTime));
        // Example: if the state is pending and the last fetch was 10 s ago, the call is dropped;
        // at 41 s it proceeds.
        if (mFetchingStatus.get() == PENDING_REQUEST && !didPassEnoughTimeFromLastFetchContent(currentExecuteTime)) {
            TBLLogger.d(TAG, String.format("fetchContent of unit \"%s\" already in fetching mode", mUnitName));
            return true;
        }
        // The timestamp moves only when the call is allowed, so a dropped call does not extend the
        // window.
        mLastFetchContentTimestamp = currentExecuteTime;
        TBLLogger.d(TAG, String.format("fetchContent of unit \"%s\" execute time %s", mUnitName, mLastFetchContentTimestamp));
        return false;

    }

    private void resetUnitToDefault() {
        mNumberOfRetryAttempts.set(0);
        mTBLRequestData = null;
        mFetchingStatus.set(INIT);
    }

    private void clearingTBLHomePageItemsOfThisUnitOnTBLHomePageDataProvider() {
        ArrayList<TBLHomePageItem> allHomePageItemForPageUnit = mTBLHomePageDataProvider.getAllHomePageItemsForPageUnit(this);
        if (!allHomePageItemForPageUnit.isEmpty()) {
            for (TBLHomePageItem tblHomePageItem : allHomePageItemForPageUnit) {
                tblHomePageItem.clear();
            }
            mTBLHomePageDataProvider.clearHomePageItemsForUnitFromCache(mUnitName, allHomePageItemForPageUnit);
        }
    }

    private boolean didPassEnoughTimeFromLastFetchContent(long currentExecuteTime) {
        // Strictly greater: a gap of exactly 40000 ms still counts as too soon.
        return (currentExecuteTime - mLastFetchContentTimestamp) > MAX_INTERVAL_BETWEEN_FETCH_CONTENT_IN_MILLISECONDS;
    }

    public String getUnitName() {
        return mUnitName;
    }

    public String getViewId() {
        return mViewId;
    }

    /**
     * set listener in order to report on click on recommendation performed and list the ads click to only one listener
     */
    public void setTBLNativeListener(TBLNativeListener tblNativeListener) {
        // Without a native unit the listener is not stored at all, so setTBLNativeUnit must be
        // called first.
        if (mTBLNativeUnit != null) {
            mTBLNativeListener = tblNativeListener;
            mTBLNativeUnit.setTBLNativeListener(mTBLNativeListener);
        }
    }

    public void setTBLHomePageListener(TBLHomePageListener tblHomePageListener) {
        mTBLHomePageListener = tblHomePageListener;
    }

    public void fetchContent(final boolean shouldSendAvailable, final TBLHomePageRecommendationRequestCallback tblRecommendationRequestCallback) {
        TBLLogger.d(TAG, String.format("Fetching recommendation for unitName \"%s\" with recCount of %s", mUnitName, mReqCount));
        int fetchingStateValue = mFetchingStatus.get();
        // Fetching starts only from INIT with a positive count. COMPLETED, FAILURE or pending
        // states cancel the request until the no-argument fetchContent resets the unit.
        if ((mReqCount > 0) && (fetchingStateValue == INIT)) {
            // Marked pending before the network call, so shouldPositionBeSwapped and
            // isAlreadyFetching see the request as in flight.
            mFetchingStatus.set(PENDING_REQUEST);
            // Request data is built once per cycle and reused by retries; only resetUnitToDefault
            // clears it. Note that available is set to the inverse of shouldSendAvailable.
            if (mTBLRequestData == null) {
                // If TBLRequestData was not created , create new
                mTBLRequestData = new TBLRequestData()
                        .setAvailable(!shouldSendAvailable)
                        .setRecCount(mReqCount)
                        .setViewId(mViewId)
                        .setShouldExecuteFirstBatchOnly();

                // Target type and unified id are read only here, so changing them later takes
                // effect after the next reset.
                if (!TextUtils.isEmpty(mTargetType)) {
                    mTBLRequestData.setTargetType(mTargetType);
                }
                if (!TextUtils.isEmpty(mUnifiedId)) {
                    mTBLRequestData.setUserUnifiedId(mUnifiedId);
                }
            }
            if (mTBLNativeUnit != null) {
                mTBLNativeUnit.setRequestData(mTBLRequestData);

                mTBLNativeUnit.fetchRecommendations(new TBLRecommendationRequestCallback() {
                    @Override
                    public void onRecommendationsFetched(TBLRecommendationsResponse recommendationsResponse) {
                        mDuplicationWasSend = false;
                        mFetchingStatus.set(COMPLETED);
                        if (null != mTBLNativeUnit) {
                            // The request id is stored before the caller's callback runs, so
                            // getRequestId already returns the new id inside it.
                            String requestId = extractRequestIdFromResponse(recommendationsResponse, mTBLNativeUnit.getPlacementName());
                            setRequestId(requestId);
                        }

                        tblRecommendationRequestCallback.onRecommendationsFetched(recommendationsResponse);
                        if (null != mTBLNativeUnit) {
                            // Uses the request id just stored, or an empty string if the response
                            // had no matching placement.
                            mHomePageEventsHelper.sendEventWhenLessRecommendationsAreReceived(recommendationsResponse, mTBLPublisherInfo,
                                    mTBLNativeUnit.getPlacementName(), mLastRequestId, mViewId, mReqCount);
                        }
                    }

                    @Override
                    public void onRecommendationsFailed(Throwable throwable) {
                        // The caller hears about every failure, including those that will be
                        // retried.
                        tblRecommendationRequestCallback.onRecommendationsFailed(throwable);
                        // getAndAdd returns the old count. With a max of 2, the counts seen are 0,
                        // then 1, then 2: two retries, and the third failure is final.
                        if (mTBLHomePageDataProvider == null || mNumberOfRetryAttempts.getAndAdd(1) >= mTBLHomePageDataProvider.getMaxFetchingRetryAttempts()) {
                            // fetching failed
                            mFetchingStatus.set(FAILURE);

                            if (mTBLHomePageDataProvider != null) {
                                mTBLHomePageDataProvider.notifyFailedToRetrieveNewData(mUnitName);
                            }
                            if (mTBLHomePageListener != null) {
                                mTBLHomePageListener.onHomePageError("FAILED_TO_RETRIEVE_RECOMMENDATION", mUnitName);
                            }
                            return;
                        } else {
                            // The state returns to INIT because the recursive call below only
                            // proceeds from INIT.
                            mFetchingStatus.set(INIT);
                            TBLLogger.d(TAG, String.format("Retry fetch recommendation, attempt number #%s,for unitName %s", mNumberOfRetryAttempts, mUnitName));
                            fetchContent(shouldSendAvailable, tblRecommendationRequestCallback);
                        }
                    }
                });
            } else {
                TBLLogger.d(TAG, String.format("Tried to fetchContent but TBLHomePageUnit doesn't have TBLNativeUnit. Unit name = %s", mUnitName));
            }
        } else {
            String fetchState = getFetchStateAsString(mFetchingStatus.get());
            TBLLogger.d(TAG, String.format("Fetching recommendation for unitName %s canceled because request count is %s or the state %s is not supporting of fetching", mUnitName, mReqCount, fetchState));
            if (tblRecommendationRequestCallback != null) {
                tblRecommendationRequestCallback.onRequestCanceled();
            }
        }
    }

    public void setTargetType(String targetType) {
        mTargetType = targetType;
    }

    public void setUnifiedId(String unifiedId) {
        mUnifiedId = unifiedId;
    }

    /**
     * Releases the native unit, listeners and cached items. The provider is nulled, which is the
     * case the null check in onRecommendationsFailed handles.
     */
    void clear() {
        if (mTBLNativeUnit != null) {
            mTBLNativeUnit.clear();
            mTBLNativeUnit = null;
        }
        mTBLHomePageListener = null;
        // Unlike the fetch path, the cache is cleared here even when the list is empty.
        ArrayList<TBLHomePageItem> allHomePageItemForPageUnit = mTBLHomePageDataProvider.getAllHomePageItemsForPageUnit(this);
        for (TBLHomePageItem tblHomePageItem : allHomePageItemForPageUnit) {
            tblHomePageItem.clear();
        }
        mTBLHomePageDataProvider.clearHomePageItemsForUnitFromCache(mUnitName, allHomePageItemForPageUnit);

        mTBLHomePageDataProvider = null;
        mTBLNativeListener = null;
    }

    public boolean shouldPositionBeSwapped(TBLHomePageConfig tblHomePageConfig, int absolutePosition) {
        // mStartPositionIndex is unboxed here, so the start position must already be set.
        int relativePosition = absolutePosition - mStartPositionIndex;
        boolean shouldWeSwapPosition = tblHomePageConfig.shouldWeSwapPosition(mUnitName, relativePosition);
        if (!shouldWeSwapPosition) return false;

        int fetchingStateValue = mFetchingStatus.get();
        // While a fetch is pending or not yet started, the slot stays reserved for swapping. After
        // completion it is swapped only if its item holds a recommendation, and after failure it
        // never is.
        if (fetchingStateValue == INIT || fetchingStateValue == PENDING_REQUEST) {
            return true;
        } else if (fetchingStateValue == COMPLETED) {
            TBLHomePageItem tblHomePageItem = mTBLHomePageDataProvider.getHomePageItem(relativePosition, this);
            return tblHomePageItem != null && tblHomePageItem.isRecommendationSet();
        } else {
            return false;
        }
    }

    public void sendDuplicationEvent(String duplicatedNameValue) {
        // Later calls are ignored until the next successful response clears the flag.
        if (!mDuplicationWasSend) {
            mDuplicationWasSend = true;
            mHomePageEventsHelper.sendDuplicationEvent(duplicatedNameValue, mLastRequestId, mViewId);
        }
    }

    private String extractRequestIdFromResponse(TBLRecommendationsResponse recommendationsResponse, String placementName) {
        // The placement is looked up by the native unit's placement name; a missing placement
        // gives an empty id rather than null.
        TBLPlacement placement = recommendationsResponse.getPlacementsMap().get(placementName);
        if (placement == null) {
            return "";
        }
        return placement.getRequestId();
    }

    private void setRequestId(String requestId) {
        mLastRequestId = requestId;
    }

    protected String getRequestId() {
        return mLastRequestId;
    }

    /**
     * Used only to name the state in the cancellation log message.
     */
    private String getFetchStateAsString(int state) {
        switch (state) {
            case INIT:
                return "INIT";
            case PENDING_REQUEST:
                return "PENDING_REQUEST";
            case COMPLETED:
                return "COMPLETED";
            case FAILURE:
                return "FAILURE";
            default:
                return "UNKNOWN";
        }
    }
}
