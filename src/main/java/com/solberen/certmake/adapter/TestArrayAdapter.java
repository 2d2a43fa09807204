/*
 * Supplies a spinner's rows from a string array. The closed view shows the chosen string, and the
 * drop-down draws every string in black at 20 sp except the one at index type, which is drawn red
 * to mark it. The caller sets that index with setType.
 */
package com.solberen.certmake.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class TestArrayAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private String[] mStringArray;
    private int type;

    public TestArrayAdapter(Context context, String[] stringArray) {
        super(context, android.R.layout.simple_spinner_item, stringArray);
        mContext = context;
        mStringArray = stringArray;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                  ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates the platform drop-down row only
        // otherwise.
        if (convertView == null) {
            LayoutInflater inflater =
                    LayoutInflater.from(mContext);
            convertView = inflater.inflate(
                    android.R.layout.simple_spinner_dropdown_item,
                    parent, false);
        }
        TextView tv = (TextView) convertView
                .findViewById(android.R.id.text1);
        tv.setText(mStringArray[position]);
        tv.setTextSize(20f);
        tv.setTextColor(Color.BLACK);
        // type starts at 0, so the first row is red until setType is called; setType does not
        // refresh, so a new value shows when rows are next drawn.
        if (position == type) {
            tv.setTextColor(Color.RED);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater =
                    LayoutInflater.from(mContext);
            convertView = inflater.inflate(
                    android.R.layout.simple_spinner_item,
                    parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mStringArray[position]);
        return convertView;
    }

    public void setType(int type) {
        this.type = type;
    }
}
