/*
 * Search options from the shared settings file, held by one shared instance.
 */
package com.welrovan.smart.android.settings;

public class SearchSettings extends BaseSettings {

    private static final SearchSettings sInstance = new SearchSettings();

    public static SearchSettings get() {
        return sInstance;
    }

    /**
     * How many apps the search list shows.
     */
    public int maxSearchResult() {
        // Eight results until another count is stored under this key.
        return getInt("search_max_result", 8);
    }
}
