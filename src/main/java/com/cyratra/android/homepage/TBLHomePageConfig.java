/*
 * Maps each unit name to the set of its relative positions that recommendations may replace. The
 * set is filled by chained setSwappedPositions calls and read by shouldWeSwapPosition.
 */
package com.cyratra.android.homepage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which positions of each unit, relative to its start, the host lets recommendations take.
 */
public class TBLHomePageConfig {

    private final Map<String, Set<Integer>> mSwappedPositions = new HashMap<>();

    public TBLHomePageConfig setSwappedPositions(String unitName, Integer... relativePositions) {
        // Replaces any earlier set for the unit, and duplicates collapse: (0, 2, 2) stores {0, 2}.
        // A unit never set answers false for every position.
        mSwappedPositions.put(unitName, new HashSet<>(Arrays.asList(relativePositions)));
        return this;
    }

    public boolean shouldWeSwapPosition(String unitName, int relativePosition) {
        Set<Integer> positions = mSwappedPositions.get(unitName);
        return positions != null && positions.contains(relativePosition);
    }
}
