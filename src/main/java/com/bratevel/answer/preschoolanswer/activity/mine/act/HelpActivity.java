/*
 * Shows the activity_help layout, which BaseActivity sets and registers; the back button only
 * finishes the activity.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;

/**
 * 帮助说明
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout is already set and btn_back can be found.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
