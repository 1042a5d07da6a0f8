/*
 * Binds the teacher home page's views to the activity's package-visible fields by resource id and
 * wires the share view's click to onViewClicked. The constructor does every lookup and assignment,
 * and unbind undoes all of it so the binder no longer references the activity.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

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

/**
 * bind does no work of its own: the InnerUnbinder constructor performs every lookup, and the
 * returned Unbinder is what releases them.
 */
public class TeacherNewHomeActivity$$ViewBinder<T extends TeacherNewHomeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TeacherNewHomeActivity> implements Unbinder {
    protected T target;

    /**
     * Kept separately from target.share so unbind can still reach the view and remove its
     * listener.
     */
    private View shareView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Butter Knife's required lookups throw when the id is absent from the source, and the
      // quoted text names the field in that error.
      target.btnBack = finder.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
      target.careBtn = finder.findRequiredViewAsType(source, R.id.care_btn, "field 'careBtn'", TextView.class);
      target.bannerImg = finder.findRequiredViewAsType(source, R.id.banner_img, "field 'bannerImg'", ImageView.class);
      target.headIcon = finder.findRequiredViewAsType(source, R.id.head_icon, "field 'headIcon'", ImageView.class);
      target.img1 = finder.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
      target.img2 = finder.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
      target.img3 = finder.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
      target.img4 = finder.findRequiredViewAsType(source, R.id.img4, "field 'img4'", ImageView.class);
      target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
      target.editQuestion = finder.findRequiredViewAsType(source, R.id.edit_question, "field 'editQuestion'", EditText.class);
      target.btnLogin = finder.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", TextView.class);
      target.numAnswer = finder.findRequiredViewAsType(source, R.id.num_answer, "field 'numAnswer'", TextView.class);
      target.answerList = finder.findRequiredViewAsType(source, R.id.answer_list, "field 'answerList'", MyListView.class);
      // One lookup serves both the field and the click listener, so the description names both of
      // them for the error message.
      View view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClicked'");
      target.share = finder.castView(view, R.id.share, "field 'share'");
      shareView = view;
      // The debouncing listener drops a tap that arrives before the previous one has been
      // re-enabled, so a double tap calls onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked();
        }
      });
      target.scrollview = finder.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", PullToRefreshScrollView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The constructor sets target and the last step of unbind clears it, so a second unbind call
      // lands here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnBack = null;
      target.careBtn = null;
      target.bannerImg = null;
      target.headIcon = null;
      target.img1 = null;
      target.img2 = null;
      target.img3 = null;
      target.img4 = null;
      target.tvContent = null;
      target.editQuestion = null;
      target.btnLogin = null;
      target.numAnswer = null;
      target.answerList = null;
      target.share = null;
      target.scrollview = null;

      // The anonymous listener captures the activity, so it is detached before the reference to
      // the view is dropped.
      shareView.setOnClickListener(null);
      shareView = null;

      this.target = null;
    }
  }
}
