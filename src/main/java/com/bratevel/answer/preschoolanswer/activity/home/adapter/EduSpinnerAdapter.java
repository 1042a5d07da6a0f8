/*
 * Spinner adapter that shows the name of each ClassEntity in one item_spinner row. The list is
 * kept by reference, and a row's position doubles as its id.
 */
package com.bratevel.answer.preschoolanswer.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.entity.ClassEntity;

import java.util.List;

/**
 * 班级下拉选框adapter：显示班级名称
 */
public class EduSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ClassEntity> list;

    public EduSpinnerAdapter(Context context, List<ClassEntity> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is replaced below, so item_spinner
        // must contain spinner_text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.spinner_text)).setText(list.get(position).getName());
        return convertView;
    }
}
