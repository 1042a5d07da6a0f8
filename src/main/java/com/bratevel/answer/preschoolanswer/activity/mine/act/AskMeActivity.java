/*
 * Shows a tabbed screen: a TabLayout bound to a ViewPager whose pages come from AskMePagerAdapter,
 * with tab titles from the my_ask_array string array, and a back button that closes the activity.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.adapter.AskMePagerAdapter;

public class AskMeActivity extends BaseActivity {

    TabLayout mTable;
    ViewPager contain_list;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_ask;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Up to three pages on each side of the current one stay alive, so switching tabs does not
        // destroy and recreate them.
        contain_list.setOffscreenPageLimit(3);
        contain_list.setAdapter(new AskMePagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.my_ask_array)));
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

    /**
     * Builds the tag FragmentPagerAdapter gives its pages, "android:switcher:" + pager id + ":" +
     * position. It finds a page only if the adapter tags its fragments that way and that page has
     * already been created; otherwise it returns null.
     */
    public Fragment getFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.contain_list + ":" + position);
    }
}
