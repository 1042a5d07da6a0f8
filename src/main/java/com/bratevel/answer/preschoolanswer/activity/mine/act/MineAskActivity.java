/*
 * Sets up a tabbed screen with the same layout as the ask screen: a TabLayout bound to a ViewPager
 * fed by MineAskPagerAdapter, tab titles from my_ask_array, and a back button that finishes the
 * activity.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.adapter.MineAskPagerAdapter;

public class MineAskActivity extends BaseActivity {

    TabLayout mTable;
    ViewPager contain_list;
    /**
     * Held in a field so the pager adapter stays reachable after onCreate.
     */
    MineAskPagerAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_ask;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Up to three pages on each side of the current one stay alive while switching tabs.
        contain_list.setOffscreenPageLimit(3);
        adapter = new MineAskPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.my_ask_array));
        contain_list.setAdapter(adapter);
        mTable.setupWithViewPager(contain_list);

    }

    private void initViews() {
        mTable = (TabLayout) findViewById(R.id.ask_table);
        contain_list = (ViewPager) findViewById(R.id.contain_list);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
