package com.cyratra.android.tblnative;

/**
 * One recommended item of a placement.
 */
public class TBLRecommendationItem {

    /**
     * The item's id, name and url, read from the server's JSON; url is the URL that a click
     * reports.
     */
    public final String id;
    public final String name;
    public final String url;

    TBLRecommendationItem(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }
}
