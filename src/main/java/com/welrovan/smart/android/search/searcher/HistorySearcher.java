/*
 * Builds the list of suggested apps shown before any query is typed, reporting afterwards whether
 * history alone filled it. doInBackground takes up to the maximum result count of recent apps.
 * When there are too few, it ranks the remaining installed apps and appends the best of them.
 * onPostExecute passes the isHistory flag to the delegate.
 */
package com.welrovan.smart.android.search.searcher;

import com.welrovan.smart.android.diy.ThemeProvider;
import com.welrovan.smart.android.search.ResultAdapter;
import com.welrovan.smart.android.search.model.AppModel;
import com.welrovan.smart.android.search.model.BaseModel;
import com.welrovan.smart.android.search.model.ModelComparator;
import com.welrovan.smart.android.search.utils.DataHandler;
import com.welrovan.smart.android.settings.SearchSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistorySearcher extends BaseSearcher {
    /**
     * Package names that receive the largest relevance boost, above apps from the theme's famous
     * list.
     */
    private static String[] mostUsed = {
            "com.whatsapp",
            "com.twitter.android",
            "com.instagram.android",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.skype.android.kddi",
            "com.snapchat.android",
            "jp.naver.line.android",
            "com.skype.android.lite",
            "com.skype.android.verizon",
            "com.uc.browser.hd",
            "com.uc.browser.en",
            "com.mxtech.videoplayer.ad",
            "com.bbm",
            "com.viber.voip",
            "com.opera.browser",
            "org.videolan.vlc",
            "com.pinterest"
    };
    /**
     * Stays true only when history reaches the maximum by itself; it is set to false in
     * doInBackground and read in onPostExecute.
     */
    private boolean isHistory = true;

    public HistorySearcher(QueryInterface qi, ResultAdapter adapter) {
        super(qi, adapter);
    }

    @Override
    protected List<BaseModel> doInBackground(Void... vs) {
        final int MAX = SearchSettings.get().maxSearchResult();
        List<BaseModel> result = new ArrayList<>();

        List<AppModel> listHistory = DataHandler.get(mDelegate.getLauncher()).getAppHistory(mDelegate.getLauncher(), MAX);
        if (listHistory.size() < MAX) {
            isHistory = false;
            Map<String, AppModel> map = new HashMap<>();
            List<String> famousApps = ThemeProvider.getFamousApp(mDelegate.getLauncher());
            List<String> mostUseds = Arrays.asList(mostUsed);
            List<AppModel> listApps = DataHandler.get(mDelegate.getLauncher()).getApplications();
            // Bases are the list size n, so plain apps score 1..n, famous apps n+1..2n and
            // most-used apps 2n+1..3n; every boosted tier outranks the tier below regardless of
            // list position. With n = 10, a most-used app fourth in the list scores 7 + 20 = 27.
            final int famousRelevance = listApps.size();
            int relevance = listApps.size();

            listApps.removeAll(listHistory);
            for (AppModel model : listApps) {
                model.relevance = relevance;
                if (mostUseds.contains(model.packageName)) {
                    model.relevance += famousRelevance * 2;
                } else if (famousApps.contains(model.packageName)) {
                    model.relevance += famousRelevance;
                }
                // Keying by package name keeps one model per package, with the later one kept.
                map.put(model.packageName, model);
                relevance--;
            }

            List<AppModel> listResult = new ArrayList<>(map.values());
            if (listResult.size() > 1) {
                Collections.sort(listResult, new ModelComparator());
            }
            // Reversed here so the reverse, append and reverse steps below restore history's own
            // order at the front.
            if (listHistory.size() > 1) {
                Collections.reverse(listHistory);
            }
            // Takes only the slots history left free; this count is positive because this branch
            // runs only when history is below the maximum.
            result.addAll(listResult.subList(0, Math.min(listResult.size(), MAX - listHistory.size())));

            // Reverse, append history, reverse again so the history entries end up first
            Collections.reverse(result);
            result.addAll(listHistory);
            Collections.reverse(result);
        } else {
            result.addAll(listHistory);
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<BaseModel> result) {
        super.onPostExecute(result);
        mDelegate.updateHistory(isHistory);
    }
}
