/*
 * Orders models by relevance, highest first, by comparing b before a.
 */
package com.welrovan.smart.android.search.model;

import java.util.Comparator;

public class ModelComparator implements Comparator<BaseModel> {

    @Override
    public int compare(BaseModel a, BaseModel b) {
        return Integer.compare(b.relevance, a.relevance);
    }
}
