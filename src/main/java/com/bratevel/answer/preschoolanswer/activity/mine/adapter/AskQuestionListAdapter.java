/*
 * List rows for questions asked of the user. Each QuestionEntity shows the asking customer's round
 * avatar and nickname, its creation time formatted by MyUtils.getStandardDate, its content and a
 * status label. Rows are recycled through a ViewHolder stored in the row's tag.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;

import java.util.List;

/**
 * 问我的 列表：提问的家长、问题、时间和回答状态
 */
public class AskQuestionListAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionEntity> list;
    private LayoutInflater inflater;

    public AskQuestionListAdapter(Context context, List<QuestionEntity> list) {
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
        QuestionEntity questionEntity = list.get(position);
        ViewHolder holder;
        // A new row is inflated and its views are cached once; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_ask_me, parent, false);
            holder.par_icon = (ImageView) convertView.findViewById(R.id.par_icon);
            holder.par_name = (TextView) convertView.findViewById(R.id.par_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getCustomer is used without a check, so each question must have its customer set.
        MyUtils.setCircleImage(questionEntity.getCustomer().getIconurl(), holder.par_icon, context);
        MyUtils.setTextViewText(holder.par_name, questionEntity.getCustomer().getNickname());
        // createtime is turned into a string by concatenating it with "" before it is formatted.
        MyUtils.setTextViewText(holder.tv_time, MyUtils.getStandardDate("" + questionEntity.getCreatetime()));
        MyUtils.setTextViewText(holder.tv_question, questionEntity.getContent());
        // Status 0 shows 待回答 in unsolve_color, and status 1 shows 已回答 in grey_text. Any other
        // value sets neither, so a recycled row keeps the label and colour from the question it
        // showed before.
        if (questionEntity.getStatus() == 0) {
            holder.status.setText("待回答");
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.unsolve_color));
        } else if (questionEntity.getStatus() == 1) {
            holder.status.setText("已回答");
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
        }
        return convertView;
    }

    /**
     * Holds a row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView par_icon;
        TextView par_name, tv_time, tv_question, status;
    }
}
