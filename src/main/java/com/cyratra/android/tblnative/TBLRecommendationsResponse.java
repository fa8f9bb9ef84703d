/*
 * Parses the server's JSON body into a map from placement name to TBLPlacement. Parsing fails as a
 * whole on the first missing key.
 */
package com.cyratra.android.tblnative;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's answer: {"placements":[{"name","requestId","items":[{"id","name","url"}]}]}.
 */
public class TBLRecommendationsResponse {

    private final Map<String, TBLPlacement> mPlacementsMap = new HashMap<>();

    TBLRecommendationsResponse(String json) throws JSONException {
        // A missing "placements" array, or any missing placement or item field, throws
        // JSONException, which TBLNativeUnit turns into onRecommendationsFailed.
        JSONArray placements = new JSONObject(json).getJSONArray("placements");
        for (int i = 0; i < placements.length(); i++) {
            JSONObject placement = placements.getJSONObject(i);
            JSONArray items = placement.getJSONArray("items");
            List<TBLRecommendationItem> recommendations = new ArrayList<>();
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                recommendations.add(new TBLRecommendationItem(item.getString("id"), item.getString("name"), item.getString("url")));
            }
            String name = placement.getString("name");
            // Placements sharing a name keep only the last one, and an empty "items" array yields
            // a placement with an empty list.
            mPlacementsMap.put(name, new TBLPlacement(name, placement.getString("requestId"), recommendations));
        }
    }

    public Map<String, TBLPlacement> getPlacementsMap() {
        return mPlacementsMap;
    }
}
