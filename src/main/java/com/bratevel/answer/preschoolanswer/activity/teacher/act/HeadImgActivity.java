/*
 * Full-screen view of a single avatar. start passes the image URL as the "url" extra, onCreate
 * loads it into head_img with Glide, and tapping the image finishes the activity.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bumptech.glide.Glide;

/**
 * 查看大头像, 点击关闭
 */
public class HeadImgActivity extends BaseActivity {

    /**
     * Starts this screen from the given activity, with the URL under the "url" key that onCreate
     * reads back.
     */
    public static void start(Activity activity, ImageView imageView, String url) {
        Intent intent = new Intent(activity, HeadImgActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_head_img;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView head_img = (ImageView) findViewById(R.id.head_img);
        // Glide.with(this) ties the load to this activity's lifecycle, so the load stops when the
        // activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("url")).into(head_img);
        head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
