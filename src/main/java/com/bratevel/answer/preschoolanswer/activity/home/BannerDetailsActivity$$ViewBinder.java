/*
 * Binds the views of BannerDetailsActivity for Butterknife and later releases them. bind creates
 * an InnerUnbinder whose constructor looks up each view by id and stores it in the activity's
 * fields. It also hooks the share view's click to onViewClicked. unbind reverses all of this by
 * nulling every bound field and removing the click listener, and it may run only once per binding.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.view.MyListView;

public class BannerDetailsActivity$$ViewBinder<T extends com.bratevel.answer.preschoolanswer.activity.home.BannerDetailsActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // All lookup work happens in the InnerUnbinder constructor, so the returned object is both
        // the result of binding and the handle that undoes it.
        return new BannerDetailsActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.bratevel.answer.preschoolanswer.activity.home.BannerDetailsActivity> implements Unbinder {
        /**
         * Set to null at the end of unbind; a null here is what marks the binding as already
         * released.
         */
        protected T target;

        /**
         * Kept only so unbind can remove the listener it set, since the share view is not stored
         * on the activity.
         */
        private View shareView;

        protected InnerUnbinder(final T target, final Finder finder, Object source) {
            this.target = target;

            // Butterknife's required lookup throws if the id is absent from source or the view has
            // another type, and the quoted field name is what that error reports.
            target.btnBack = finder.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
            target.careBtn = finder.findRequiredViewAsType(source, R.id.care_btn, "field 'careBtn'", TextView.class);
            target.headIcon = finder.findRequiredViewAsType(source, R.id.head_icon, "field 'headIcon'", ImageView.class);
            target.img1 = finder.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
            target.img2 = finder.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
            target.img3 = finder.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
            target.img4 = finder.findRequiredViewAsType(source, R.id.img4, "field 'img4'", ImageView.class);
            target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
            target.editQuestion = finder.findRequiredViewAsType(source, R.id.edit_question, "field 'editQuestion'", EditText.class);
            target.btnLogin = finder.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", TextView.class);
            target.bannerImg = finder.findRequiredViewAsType(source, R.id.banner_img, "field 'bannerImg'", ImageView.class);
            target.answerList = finder.findRequiredViewAsType(source, R.id.answer_list, "field 'answerList'", MyListView.class);
            target.numAnswer = finder.findRequiredViewAsType(source, R.id.num_answer, "field 'numAnswer'", TextView.class);
            target.scrollview = finder.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", PullToRefreshScrollView.class);
            // The share view is looked up only for its click handler, so its description names the
            // method that a missing view would be reported against.
            View view = finder.findRequiredView(source, R.id.share, "method 'onViewClicked'");
            shareView = view;
            // The debouncing listener forwards a tap to target.onViewClicked, the same method the
            // activity marks with @OnClick, so rapid repeated taps do not call it twice.
            shareView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second call finds target null and throws, so each binding can be released exactly
            // once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.btnBack = null;
            target.careBtn = null;
            target.headIcon = null;
            target.img1 = null;
            target.img2 = null;
            target.img3 = null;
            target.img4 = null;
            target.tvContent = null;
            target.editQuestion = null;
            target.btnLogin = null;
            target.bannerImg = null;
            target.answerList = null;
            target.numAnswer = null;
            target.scrollview = null;

            // Removing the listener drops the reference to target that the anonymous listener
            // captured, along with the field references cleared above.
            shareView.setOnClickListener(null);
            shareView = null;

            this.target = null;
        }
    }
}
