package com.bratevel.answer.preschoolanswer.activity.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per class fragment. A state adapter is used because CopyHomeFragment builds a new list
 * of new fragments on every reload and sets a new adapter: the old pages are removed and page i is
 * always fragmentList.get(i), the instance the home handler reaches through the list.
 */
public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, Context context) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
