/*
 * Shows a ListView fed by ResultAdapter and refreshes it with a HistorySearcher on each resume.
 * Tapping a row launches that app and records it through DataHandler. updateHistory, the
 * QueryInterface callback, sets the title to history or suggestions.
 */
package com.welrovan.smart.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrovan.smart.android.search.ResultAdapter;
import com.welrovan.smart.android.search.model.AppModel;
import com.welrovan.smart.android.search.searcher.HistorySearcher;
import com.welrovan.smart.android.search.searcher.QueryInterface;
import com.welrovan.smart.android.search.utils.DataHandler;

/**
 * The home screen: lists the user's recent apps, or suggestions where the history is short.
 */
public class Launcher extends Activity implements QueryInterface, AdapterView.OnItemClickListener {

    /**
     * Set by the settings screens when a change takes effect only after the launcher restarts.
     */
    public static boolean mShouldRestart;
    private ResultAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ResultAdapter(this);
        ListView list = new ListView(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before recreate so the new activity does not recreate again.
        // Returning skips the search, which the recreated activity's own onResume runs.
        if (mShouldRestart) {
            mShouldRestart = false;
            recreate();
            return;
        }
        // Runs on every resume, so the list picks up history that changed while the launcher was
        // away.
        new HistorySearcher(this, mAdapter).execute();
    }

    @Override
    public Launcher getLauncher() {
        return this;
    }

    @Override
    public void updateHistory(boolean isHistory) {
        setTitle(isHistory ? R.string.search_title_history : R.string.search_title_suggestions);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppModel app = (AppModel) mAdapter.getItem(position);
        startActivity(getPackageManager().getLaunchIntentForPackage(app.packageName));
        // The app is launched first, then its package is added to the history.
        DataHandler.get(this).addAppHistory(app.packageName);
    }
}
