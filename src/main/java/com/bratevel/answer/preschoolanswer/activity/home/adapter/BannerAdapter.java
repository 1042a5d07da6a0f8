/*
 * Supplies the home banner's pages from a list of BannerEntity. Each page is a new full-size,
 * centre-cropped ImageView that MyUtils.setNormalImage fills from the entry's imgurl. Pages are
 * added to the container on instantiate and removed on destroy. The list is held by reference, so
 * its current size is the page count.
 */
package com.bratevel.answer.preschoolanswer.activity.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratevel.answer.preschoolanswer.entity.BannerEntity;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;

import java.util.List;

/**
 * Banner pages for the home RollPagerView: one image per BannerEntity, loaded from its imgurl.
 * Clicks are handled by the RollPagerView's item click listener, not here.
 */
public class BannerAdapter extends PagerAdapter {

    private List<BannerEntity> list;
    private Context context;

    public BannerAdapter(List<BannerEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The position comes straight from the pager, so it must lie within the list. Each call
        // builds a fresh ImageView, so no page view is reused.
        MyUtils.setNormalImage(list.get(position).getImgurl(), imageView, context);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }
}
