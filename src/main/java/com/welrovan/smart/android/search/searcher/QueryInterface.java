package com.welrovan.smart.android.search.searcher;

import com.welrovan.smart.android.Launcher;

public interface QueryInterface {

    Launcher getLauncher();

    /**
     * Tells whether the results shown are the user's history alone.
     */
    void updateHistory(boolean isHistory);
}
