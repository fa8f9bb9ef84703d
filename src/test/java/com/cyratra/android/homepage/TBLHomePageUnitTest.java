/*
 * Robolectric tests of TBLHomePageUnit against a local RecommendationServer, which records each
 * request and each event it receives as a map of fields. Each test builds units on a fresh data
 * provider, fetches, then idles the main looper until the server or the provider shows the
 * expected result. The assertions cover items by position, the request fields, reported events,
 * retries, cancellation, position swapping, clicks and clearing. Errors from each unit's listener
 * are collected as "error unitName" strings.
 */
package com.cyratra.android.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import recommendations.RecommendationServer;

@RunWith(RobolectricTestRunner.class)
public class TBLHomePageUnitTest {

    private RecommendationServer server;
    private TBLPublisherInfo publisherInfo;
    private TBLHomePageDataProvider dataProvider;
    /**
     * Filled by the listener that unit() sets; tests compare it to exact lists, so an unexpected
     * error fails them.
     */
    private final List<String> errors = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A new server per test, so its request and event lists start empty and response ids begin
        // at req-1; the assertions show it answers with three items per request.
        server = new RecommendationServer(0, 3);
        publisherInfo = new TBLPublisherInfo("demo-publisher", server.url());
        dataProvider = new TBLHomePageDataProvider();
    }

    @After
    public void stopServer() {
        // The failure test stops the server earlier itself, so there stop runs a second time.
        server.stop();
    }

    /** Runs the main thread's work until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with 10 ms sleeps, about five seconds, before failing the test.
        for (int i = 0; i < 500; i++) {
            // Idling runs work posted to the main thread, such as delivered answers; the sleep
            // gives the network threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private TBLHomePageUnit unit(String name, int reqCount, int startPosition) {
        // Every unit shares the test's provider and publisher, and its placement is "placement-"
        // plus its name, which the request and click assertions expect.
        TBLHomePageUnit unit = new TBLHomePageUnit(dataProvider, publisherInfo, new HomePageEventsHelper(publisherInfo), name, reqCount, "view-1");
        unit.setTBLNativeUnit(new TBLNativeUnit(publisherInfo, "placement-" + name));
        unit.setStartPositionIndex(startPosition);
        unit.setTBLHomePageListener((error, unitName) -> errors.add(error + " " + unitName));
        return unit;
    }

    private void fetch(TBLHomePageUnit unit) throws InterruptedException {
        // Counting from the current total lets the same unit be fetched twice: with one request
        // already recorded, the wait needs a second one.
        int answered = server.requests.size() + 1;
        unit.fetchContent();
        // Both conditions are needed, since the request can be recorded before the answer is
        // stored in the provider.
        await(() -> server.requests.size() >= answered && dataProvider.getAllHomePageItemsForPageUnit(unit).size() > 0);
    }

    @Test
    public void readmeExampleFetchesTwoUnitsItemsByPosition() throws Exception {
        // The system property can point the example at another server; by default it uses the
        // local one.
        String serverUrl = System.getProperty("recommendations.server", server.url());
        // The README's example, as the host app writes it.
        TBLPublisherInfo publisherInfo = new TBLPublisherInfo("demo-publisher", serverUrl);
        TBLHomePageDataProvider dataProvider = new TBLHomePageDataProvider();
        HomePageEventsHelper eventsHelper = new HomePageEventsHelper(publisherInfo);

        // Positions run from the start index for as many items as requested: top covers 0 and 1,
        // feed covers 5, 6 and 7.
        TBLHomePageUnit topUnit = new TBLHomePageUnit(dataProvider, publisherInfo, eventsHelper, "top", 2, "view-1");
        topUnit.setTBLNativeUnit(new TBLNativeUnit(publisherInfo, "home-top"));
        topUnit.setStartPositionIndex(0);
        TBLHomePageUnit feedUnit = new TBLHomePageUnit(dataProvider, publisherInfo, eventsHelper, "feed", 3, "view-1");
        feedUnit.setTBLNativeUnit(new TBLNativeUnit(publisherInfo, "home-feed"));
        feedUnit.setStartPositionIndex(5);
        topUnit.fetchContent();
        // Both requests are in flight at once; nothing is answered until the looper is idled.
        feedUnit.fetchContent();
        // The answers come back on the main thread.
        await(() -> feedUnit.getHomePageItem(7) != null && topUnit.getHomePageItem(1) != null);

        // Absolute position 1 is top's second item, and position 6 is feed's second.
        assertEquals("Recommendation 2 of home-top", topUnit.getHomePageItem(1).getRecommendation().name);
        assertEquals("Recommendation 2 of home-feed", feedUnit.getHomePageItem(6).getRecommendation().name);
        // Position 8 is past feed's three requested items.
        assertNull(feedUnit.getHomePageItem(8));
        // Each unit holds the id of its own response.
        assertFalse(topUnit.getRequestId().equals(feedUnit.getRequestId()));
    }

    @Test
    public void fetchSendsTheRequestDataKeepsTheRequestIdAndReportsFewerItems() throws Exception {
        TBLHomePageUnit feed = unit("feed", 5, 10);
        feed.setTargetType("mix");
        feed.setUnifiedId("user-7");
        fetch(feed);

        Map<String, String> request = server.requests.get(0);
        // The fields are joined in a fixed order so one assertion checks them all; count is the
        // requested 5 and the placement comes from unit().
        assertEquals("demo-publisher placement-feed 5 view-1 true true mix user-7", String.join(" ", request.get("publisher"),
                request.get("placement"), request.get("count"), request.get("viewId"), request.get("available"),
                request.get("firstBatchOnly"), request.get("targetType"), request.get("unifiedId")));
        // The id comes from the first response this server sent.
        assertEquals("req-1", feed.getRequestId());
        // Only 3 of the 5 requested items are stored, as many as the server returned.
        assertEquals(3, dataProvider.getAllHomePageItemsForPageUnit(feed).size());
        // The shortfall is reported as a separate event, so the test waits for it: requested 5,
        // received 3, with the response's id.
        await(() -> server.events.size() == 1);
        assertEquals("less_recommendations 5 3 req-1", String.join(" ", server.events.get(0).get("type"),
                server.events.get(0).get("requested"), server.events.get(0).get("received"), server.events.get(0).get("requestId")));
    }

    @Test
    public void failedRequestRetriesUpToTheMaximumThenFails() throws Exception {
        // Keeping the stopped server's URL makes every attempt fail.
        String stoppedServer = server.url();
        server.stop();
        publisherInfo = new TBLPublisherInfo("demo-publisher", stoppedServer);
        List<String> notified = new ArrayList<>();
        // Overridden only to record which unit the provider is told has failed.
        dataProvider = new TBLHomePageDataProvider() {
            @Override
            public void notifyFailedToRetrieveNewData(String unitName) {
                notified.add(unitName);
            }
        };
        TBLHomePageUnit feed = unit("feed", 3, 0);
        List<Throwable> failures = new ArrayList<>();
        feed.fetchContent(false, new TBLHomePageRecommendationRequestCallback() {
            public void onRecommendationsFetched(TBLRecommendationsResponse response) {
            }

            public void onRecommendationsFailed(Throwable throwable) {
                failures.add(throwable);
            }

            public void onRequestCanceled() {
            }
        });
        // The listener error marks the end, since it comes after the last attempt.
        await(() -> !errors.isEmpty());

        // The callback hears each of the three failed attempts, while the provider and the
        // listener hear only once, after the last.
        assertEquals(3, failures.size());
        assertEquals(List.of("feed"), notified);
        assertEquals(List.of("FAILED_TO_RETRIEVE_RECOMMENDATION feed"), errors);
        // After the final failure even a configured position is left to the host, unlike a unit
        // still waiting for its first fetch.
        assertFalse(feed.shouldPositionBeSwapped(new TBLHomePageConfig().setSwappedPositions("feed", 0), 0));
    }

    @Test
    public void secondFetchWhilePendingAndEmptyCountAreCanceled() {
        List<String> canceled = new ArrayList<>();
        TBLHomePageRecommendationRequestCallback callback = new TBLHomePageRecommendationRequestCallback() {
            public void onRecommendationsFetched(TBLRecommendationsResponse response) {
            }

            public void onRecommendationsFailed(Throwable throwable) {
            }

            public void onRequestCanceled() {
                canceled.add("canceled");
            }
        };
        TBLHomePageUnit feed = unit("feed", 3, 0);
        // The looper is never idled, so this first request stays pending and is not canceled.
        feed.fetchContent(false, callback);
        assertTrue(canceled.isEmpty());
        // A second fetch while the first is pending is canceled, and so is a fetch for a count of
        // 0, giving two cancellations.
        feed.fetchContent(false, callback);
        unit("empty", 0, 0).fetchContent(false, callback);
        assertEquals(2, canceled.size());
    }

    @Test
    public void swapFollowsTheConfigAndTheFetchState() throws Exception {
        // feed starts at 10, so absolute 14 is relative 4 and 11 is relative 1.
        TBLHomePageUnit feed = unit("feed", 5, 10);
        TBLHomePageConfig config = new TBLHomePageConfig().setSwappedPositions("feed", 0, 4);
        // Before any fetch, a configured relative position counts as swapped.
        assertTrue(feed.shouldPositionBeSwapped(config, 14));
        // Relative 1 is not in the config.
        assertFalse(feed.shouldPositionBeSwapped(config, 11));

        fetch(feed);
        // Absolute 10 is relative 0, which now holds an item.
        assertTrue(feed.shouldPositionBeSwapped(config, 10));
        // The server had 3 items, so relative position 4 stays the host's.
        assertFalse(feed.shouldPositionBeSwapped(config, 14));
    }

    @Test
    public void itemWithoutStartPositionIsAnError() {
        TBLHomePageUnit feed = unit("feed", 3, 0);
        // Without a start position the unit cannot turn an absolute position into its own index.
        feed.setStartPositionIndex(null);
        // The lookup gives null and reports the error through the listener.
        assertNull(feed.getHomePageItem(0));
        assertEquals(List.of("SWAP_FAILED_DUE_TO_MISSING_START_POSITION_ON_UNIT feed"), errors);
    }

    @Test
    public void duplicationEventIsSentOncePerResponse() throws Exception {
        // A count of 3 matches the server's three items, so no shortfall event mixes into the
        // count below.
        TBLHomePageUnit feed = unit("feed", 3, 0);
        fetch(feed);
        feed.sendDuplicationEvent("story-1");
        // The same name twice within one response is sent only once.
        feed.sendDuplicationEvent("story-1");
        // A second fetch gives a new response id, req-2, after which the same name is sent again.
        fetch(feed);
        feed.sendDuplicationEvent("story-1");
        await(() -> server.events.stream().anyMatch(e -> "req-2".equals(e.get("requestId"))));
        // The extra wait lets any unexpected event arrive before counting exactly two.
        Thread.sleep(100);

        assertEquals(2, server.events.size());
        assertEquals("duplication story-1 req-1", String.join(" ", server.events.get(0).get("type"),
                server.events.get(0).get("name"), server.events.get(0).get("requestId")));
    }

    @Test
    public void clickOnItemIsReportedToTheNativeListener() throws Exception {
        TBLHomePageUnit feed = unit("feed", 3, 0);
        List<String> clicks = new ArrayList<>();
        TBLNativeListener listener = (placementName, itemId, clickUrl) -> clicks.add(placementName + " " + itemId + " " + clickUrl);
        feed.setTBLNativeListener(listener);
        fetch(feed);
        // Position 1 is the second item, so its id and URL end in 2 and the listener gets the
        // placement, that id and the server's item URL.
        feed.getHomePageItem(1).click();
        assertEquals(List.of("placement-feed placement-feed-2 " + server.url() + "/item/placement-feed/2"), clicks);
    }

    @Test
    public void clearEmptiesTheUnitsItemsAndDropsTheNativeUnit() throws Exception {
        TBLHomePageUnit feed = unit("feed", 3, 0);
        fetch(feed);
        // Held before clearing, to show that items the host still references are emptied too.
        TBLHomePageItem item = feed.getHomePageItem(0);
        feed.clear();

        assertFalse(item.isRecommendationSet());
        assertTrue(dataProvider.getAllHomePageItemsForPageUnit(feed).isEmpty());
        // The native unit is dropped as well, so another fetch first needs setTBLNativeUnit again.
        assertNull(feed.getTBLNativeUnit());
    }
}
