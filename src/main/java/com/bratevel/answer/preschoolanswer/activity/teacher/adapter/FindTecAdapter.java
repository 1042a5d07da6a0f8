/*
 * List rows for teachers. Each TeacherEntity shows a round avatar from its iconurl, plus its
 * nickname and introduction set through MyUtils.setTextViewText. Rows are recycled through a
 * ViewHolder kept in the row's tag.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;

import java.util.List;

/**
 * Teacher rows: avatar, name and introduction.
 */
public class FindTecAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<TeacherEntity> list;

    public FindTecAdapter(Context context, List<TeacherEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        ViewHolder holder;
        // A new row is inflated and its three views are cached once; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.find_tec_item, parent, false);
            holder.tec_icon = (ImageView) convertView.findViewById(R.id.tec_icon);
            holder.tec_name = (TextView) convertView.findViewById(R.id.tec_name);
            holder.tec_info = (TextView) convertView.findViewById(R.id.tec_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TeacherEntity entity = list.get(position);
        MyUtils.setTextViewText(holder.tec_name, entity.getNickname());
        MyUtils.setTextViewText(holder.tec_info, entity.getIntroduction());
        // Resets the image to default_icon before loading, so a recycled row stops showing the
        // previous teacher's picture until setCircleImage replaces it.
        holder.tec_icon.setImageResource(R.mipmap.default_icon);
        MyUtils.setCircleImage(entity.getIconurl(), holder.tec_icon, context);
        return convertView;
    }

    /**
     * Holds a row's avatar, name and introduction views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView tec_icon;
        TextView tec_name;
        TextView tec_info;
    }
}
