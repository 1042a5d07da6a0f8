/*
 * Three fixed pages of questions asked of the user: position 1 shows answered questions, position
 * 2 unanswered ones, and any other position all questions. Each fragment comes from its class's
 * getInstance. The page count and titles both come from the titles array, so a fourth title would
 * add a page that repeats the all-questions fragment.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bratevel.answer.preschoolanswer.activity.mine.fragment.AllAskMeFragment;
import com.bratevel.answer.preschoolanswer.activity.mine.fragment.SoloveAskMeFragment;
import com.bratevel.answer.preschoolanswer.activity.mine.fragment.UnSolveAskMeFragment;

/**
 * 问我的 三个分页：全部、已回答、待回答
 */
public class AskMePagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public AskMePagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return SoloveAskMeFragment.getInstance();
            case 2:
                return UnSolveAskMeFragment.getInstance();
            default:
                return AllAskMeFragment.getInstance();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
