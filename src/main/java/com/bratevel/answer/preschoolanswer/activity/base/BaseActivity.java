package com.bratevel.answer.preschoolanswer.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bratevel.answer.preschoolanswer.app.MyApplication;

import butterknife.ButterKnife;

/**
 * Base of the app's activities: sets the layout from getContentView, binds ButterKnife views and
 * keeps the activity in MyApplication's activity list while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    protected abstract int getContentView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentView());
        ButterKnife.bind(this);
        MyApplication.getInstance().getActivityList().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getActivityList().remove(this);
    }
}
