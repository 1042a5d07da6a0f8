/*
 * Pages through a list of image addresses at full screen. onCreate reads the "images" string list
 * and the start "position" from the intent, and the inner adapter builds one fit-centred ImageView
 * per page, loaded by MyUtils.setNormalImage. Tapping any page finishes the activity.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;

import java.util.ArrayList;

/**
 * 查看老师描述图片：extra "images" 为图片地址，从 "position" 开始显示
 */
public class ShowImageActivity extends BaseActivity {
    private ArrayList<String> images;
    private ViewPager viewPager;

    @Override
    protected int getContentView() {
        return R.layout.activity_show_image;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "images" extra is required: getStringArrayListExtra returns null when it is absent,
        // and the adapter's getCount reads its size.
        images = getIntent().getStringArrayListExtra("images");
        viewPager = (ViewPager) findViewById(R.id.image_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Set after the adapter so that the target page exists. Without a "position" extra the
        // pager starts at page 0, and ViewPager clamps a value past the end to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    /**
     * An inner class, so it can read the activity's images and mContext and call finish directly.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Added at match-parent size before loading, so the image fills the page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            MyUtils.setNormalImage(images.get(position), imageView, mContext);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
