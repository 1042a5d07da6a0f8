package com.bratevel.answer.preschoolanswer.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.R;

/**
 * Fills a row of the mine pages: icon, title and, when showCount is set, a count badge.
 */
public class MyUtil {

    public static void setContent(View row, int iconRes, String title, boolean showCount, String count) {
        ImageView icon = (ImageView) row.findViewById(R.id.mine_item_icon);
        TextView tvTitle = (TextView) row.findViewById(R.id.mine_item_title);
        TextView tvCount = (TextView) row.findViewById(R.id.mine_item_count);
        icon.setImageResource(iconRes);
        tvTitle.setText(title);
        if (showCount) {
            tvCount.setText(count);
            tvCount.setVisibility(View.VISIBLE);
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }
}
