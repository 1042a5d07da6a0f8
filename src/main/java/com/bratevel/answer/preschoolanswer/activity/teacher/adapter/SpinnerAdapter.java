/*
 * Spinner adapter over a plain string array. Each item_spinner row's spinner_text shows
 * array[position], getItem returns that string, and the position serves as the id.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.R;

/**
 * 下拉选框adapter：显示字符串数组
 */
public class SpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] array;

    public SpinnerAdapter(Context context, String[] array) {
        inflater = LayoutInflater.from(context);
        this.array = array;
    }

    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled; a recycled row just gets new text below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.spinner_text)).setText(array[position]);
        return convertView;
    }
}
