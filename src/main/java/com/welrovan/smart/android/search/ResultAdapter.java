package com.welrovan.smart.android.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrovan.smart.android.search.model.BaseModel;

/**
 * One row a result: its label, with its icon before it where it has one.
 */
public class ResultAdapter extends ArrayAdapter<BaseModel> {

    public ResultAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(getItem(position).icon, null, null, null);
        return row;
    }
}
