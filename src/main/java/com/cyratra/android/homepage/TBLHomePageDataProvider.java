/*
 * Keeps a per-unit cache of TBLHomePageItem lists filled from recommendation fetches, and serves
 * items from it by position. downloadDataForUnit starts a fetch through the unit. On success it
 * replaces the unit's whole list with one item per recommendation of the unit's placement, in
 * server order. Failure and cancel only log, which leaves any earlier list in place. Readers take
 * single items by relative index or a copy of the list.
 */
package com.cyratra.android.homepage;

import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;
import com.cyratra.android.utils.TBLLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the units' recommendations and keeps their items, by unit name, in order.
 */
public class TBLHomePageDataProvider {

    private static final String TAG = TBLHomePageDataProvider.class.getSimpleName();
    private static final int MAX_FETCHING_RETRY_ATTEMPTS = 2;
    /**
     * Keyed by unit name; a unit whose download has not yet succeeded has no entry.
     */
    private final Map<String, ArrayList<TBLHomePageItem>> mItemsCache = new HashMap<>();

    public void downloadDataForUnit(final TBLHomePageUnit unit) {
        unit.fetchContent(false, new TBLHomePageRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFetched(TBLRecommendationsResponse recommendationsResponse) {
                String placementName = unit.getTBLNativeUnit().getPlacementName();
                TBLPlacement placement = recommendationsResponse.getPlacementsMap().get(placementName);
                ArrayList<TBLHomePageItem> items = new ArrayList<>();
                // If the response lacks the unit's placement, the unit still gets an entry, an
                // empty list. Later reads then return nothing rather than an older list.
                if (placement != null) {
                    for (TBLRecommendationItem recommendation : placement.getItems()) {
                        items.add(new TBLHomePageItem(placementName, recommendation));
                    }
                }
                mItemsCache.put(unit.getUnitName(), items);
            }

            @Override
            public void onRecommendationsFailed(Throwable throwable) {
                TBLLogger.d(TAG, String.format("Download for unit \"%s\" failed: %s", unit.getUnitName(), throwable));
            }

            @Override
            public void onRequestCanceled() {
                TBLLogger.d(TAG, String.format("Download for unit \"%s\" canceled", unit.getUnitName()));
            }
        });
    }

    public TBLHomePageItem getHomePageItem(int relativeIndex, TBLHomePageUnit unit) {
        ArrayList<TBLHomePageItem> items = mItemsCache.get(unit.getUnitName());
        // Out-of-range or missing data gives null: with 3 cached items, index 3 or -1 returns
        // null.
        return items != null && relativeIndex >= 0 && relativeIndex < items.size() ? items.get(relativeIndex) : null;
    }

    public ArrayList<TBLHomePageItem> getAllHomePageItemsForPageUnit(TBLHomePageUnit unit) {
        ArrayList<TBLHomePageItem> items = mItemsCache.get(unit.getUnitName());
        // Returns a copy, so callers can change their list without changing the cache.
        return items == null ? new ArrayList<TBLHomePageItem>() : new ArrayList<>(items);
    }

    public void clearHomePageItemsForUnitFromCache(String unitName, ArrayList<TBLHomePageItem> items) {
        ArrayList<TBLHomePageItem> cached = mItemsCache.get(unitName);
        if (cached != null) {
            // removeAll matches by equals, which TBLHomePageItem does not override, so only the
            // very same item objects are removed.
            cached.removeAll(items);
        }
    }

    public int getMaxFetchingRetryAttempts() {
        return MAX_FETCHING_RETRY_ATTEMPTS;
    }

    public void notifyFailedToRetrieveNewData(String unitName) {
        TBLLogger.d(TAG, String.format("Unit \"%s\" failed to retrieve new data", unitName));
    }
}
