/*
 * Base of the background searches: a subclass builds the list of models off the main thread, and
 * onPostExecute then puts it into the shared result adapter on the main thread.
 */
package com.welrovan.smart.android.search.searcher;

import android.os.AsyncTask;

import com.welrovan.smart.android.search.ResultAdapter;
import com.welrovan.smart.android.search.model.BaseModel;

import java.util.List;

public abstract class BaseSearcher extends AsyncTask<Void, Void, List<BaseModel>> {

    protected final QueryInterface mDelegate;
    private final ResultAdapter mAdapter;

    public BaseSearcher(QueryInterface qi, ResultAdapter adapter) {
        mDelegate = qi;
        mAdapter = adapter;
    }

    @Override
    protected void onPostExecute(List<BaseModel> result) {
        // Clearing first makes each finished search replace the shown rows rather than add to
        // them.
        mAdapter.clear();
        mAdapter.addAll(result);
    }
}
