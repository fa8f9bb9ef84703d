/*
 * Reports home-page problems to the recommendations server as fire-and-forget GET requests on
 * "/event". Each public method builds an ordered parameter map through event(), adds its own
 * fields and hands the map to send(). send() runs TBLHttpClient.get on TBLHttpClient.EXECUTOR, so
 * the caller never waits on the network. The constructor's publisher info serves
 * sendDuplicationEvent, while sendEventWhenLessRecommendationsAreReceived uses the one passed to
 * it.
 */
package com.cyratra.android.homepage;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;
import com.cyratra.android.utils.TBLHttpClient;
import com.cyratra.android.utils.TBLLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the home page's events to the recommendations server, off the main thread.
 */
public class HomePageEventsHelper {

    private static final String TAG = HomePageEventsHelper.class.getSimpleName();
    private final TBLPublisherInfo mPublisherInfo;

    public HomePageEventsHelper(TBLPublisherInfo publisherInfo) {
        mPublisherInfo = publisherInfo;
    }

    /**
     * Example: reqCount 4 and a placement with 2 items sends requested=4 and received=2. A
     * placement missing from the response counts as 0 received, and 4 or more received sends
     * nothing.
     */
    public void sendEventWhenLessRecommendationsAreReceived(TBLRecommendationsResponse response, TBLPublisherInfo publisherInfo,
                                                            String placementName, String requestId, String viewId, int reqCount) {
        TBLPlacement placement = response.getPlacementsMap().get(placementName);
        int received = placement == null ? 0 : placement.getItems().size();
        if (received < reqCount) {
            Map<String, String> params = event("less_recommendations", publisherInfo, requestId, viewId);
            params.put("placement", placementName);
            params.put("requested", String.valueOf(reqCount));
            params.put("received", String.valueOf(received));
            send(publisherInfo, params);
        }
    }

    public void sendDuplicationEvent(String name, String requestId, String viewId) {
        Map<String, String> params = event("duplication", mPublisherInfo, requestId, viewId);
        params.put("name", name);
        send(mPublisherInfo, params);
    }

    private static Map<String, String> event(String type, TBLPublisherInfo publisherInfo, String requestId, String viewId) {
        // A LinkedHashMap keeps the query order as type, publisher, requestId, viewId, then the
        // caller's extras. Null values are later dropped from the query by TBLHttpClient.get.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("publisher", publisherInfo.getPublisherName());
        params.put("requestId", requestId);
        params.put("viewId", viewId);
        return params;
    }

    private static void send(final TBLPublisherInfo publisherInfo, final Map<String, String> params) {
        TBLHttpClient.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure, whether from the network or a non-200 answer, is only logged, and
                // the event is not retried.
                try {
                    TBLHttpClient.get(publisherInfo.getServerUrl(), "/event", params);
                } catch (Exception e) {
                    TBLLogger.d(TAG, "Event " + params.get("type") + " not sent: " + e);
                }
            }
        });
    }
}
