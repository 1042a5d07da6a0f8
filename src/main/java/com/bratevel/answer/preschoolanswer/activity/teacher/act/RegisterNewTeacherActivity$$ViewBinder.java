/*
 * Binds the teacher registration screen's views onto the activity's fields, wires three click
 * listeners, and undoes all of it on unbind. The InnerUnbinder constructor does the work. It looks
 * up each required view in the source, casts it and stores it on the target. The back, submit and
 * head icon views also get debounced listeners that call the activity's two onViewClicked
 * overloads. Those three views are kept so unbind can detach their listeners. unbind then nulls
 * every bound field and the target, so calling it a second time throws IllegalStateException.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bratevel.answer.preschoolanswer.R;

public class RegisterNewTeacherActivity$$ViewBinder<T extends RegisterNewTeacherActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen in the unbinder's constructor, so a missing or wrongly typed view fails
    // during bind rather than later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RegisterNewTeacherActivity> implements Unbinder {
    protected T target;

    private View btnBackView;

    private View btnSubmitView;

    private View headIconView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws when the id is absent from the source; the description string
      // names the field and method in that error.
      view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
      target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
      // Kept only so unbind can clear the listener; views without listeners are not retained here.
      btnBackView = view;
      // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Back and submit share the View overload, which chooses the action by the view's id.
          target.onViewClicked(p0);
        }
      });
      // findRequiredViewAsType both locates the view and checks it against the given class, so no
      // separate cast is needed.
      target.edNickName = finder.findRequiredViewAsType(source, R.id.ed_nick_name, "field 'edNickName'", EditText.class);
      target.editName = finder.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
      target.edPhone = finder.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
      target.edWx = finder.findRequiredViewAsType(source, R.id.ed_wx, "field 'edWx'", EditText.class);
      target.spLocation = finder.findRequiredViewAsType(source, R.id.sp_location, "field 'spLocation'", Spinner.class);
      target.spEdu = finder.findRequiredViewAsType(source, R.id.sp_edu, "field 'spEdu'", Spinner.class);
      target.spDesc = finder.findRequiredViewAsType(source, R.id.sp_desc, "field 'spDesc'", Spinner.class);
      target.spGood = finder.findRequiredViewAsType(source, R.id.sp_good, "field 'spGood'", Spinner.class);
      target.spColor = finder.findRequiredViewAsType(source, R.id.sp_color, "field 'spColor'", Spinner.class);
      target.myGirdView = finder.findRequiredViewAsType(source, R.id.myGirdView, "field 'myGirdView'", GridView.class);
      view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
      target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
      btnSubmitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.head_icon, "field 'headIcon' and method 'onViewClicked'");
      target.headIcon = finder.castView(view, R.id.head_icon, "field 'headIcon'");
      headIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The head icon goes to the no-argument overload, which starts the permission request
          // for the avatar.
          target.onViewClicked();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so this check turns a second unbind into an
      // exception instead of a silent no-op.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnBack = null;
      target.edNickName = null;
      target.editName = null;
      target.edPhone = null;
      target.edWx = null;
      target.spLocation = null;
      target.spEdu = null;
      target.spDesc = null;
      target.spGood = null;
      target.spColor = null;
      target.myGirdView = null;
      target.btnSubmit = null;
      target.headIcon = null;

      // Listeners are detached before the references are dropped, so the views no longer point
      // back at the activity.
      btnBackView.setOnClickListener(null);
      btnBackView = null;
      btnSubmitView.setOnClickListener(null);
      btnSubmitView = null;
      headIconView.setOnClickListener(null);
      headIconView = null;

      this.target = null;
    }
  }
}
