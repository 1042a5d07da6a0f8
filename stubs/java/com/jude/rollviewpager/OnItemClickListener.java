/*
 * Stand-in for the RollViewPager library (not served): told which page of a RollPagerView was tapped.
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
