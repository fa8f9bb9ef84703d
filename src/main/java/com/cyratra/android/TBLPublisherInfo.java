package com.cyratra.android;

/**
 * The publisher that the host app is, and the address of the recommendations server that serves it.
 */
public class TBLPublisherInfo {

    private final String mPublisherName;
    private final String mServerUrl;

    public TBLPublisherInfo(String publisherName, String serverUrl) {
        mPublisherName = publisherName;
        mServerUrl = serverUrl;
    }

    public String getPublisherName() {
        return mPublisherName;
    }

    public String getServerUrl() {
        return mServerUrl;
    }
}
