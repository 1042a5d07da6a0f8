/*
 * Bottom-anchored dialog that lets the user pick teacher or parent login and opens the matching
 * login screen. onCreate removes the title and onCreateView inflates the layout, wiring all three
 * buttons to this fragment's onClick. onStart restyles the window once it exists. Login screens
 * are started from the host activity with request code 1 (teacher) or 2 (parent), so the host
 * receives the result.
 */
package com.bratevel.answer.preschoolanswer.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.mine.act.ParentLoginActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.act.TeacherLoginActivity;

/**
 * --- Description ---
 * 登录选择dialog
 */
public class LoginDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView tech_login, parent_login, login_cancel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which is why it happens in onCreate
        // rather than onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_login, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        tech_login = (TextView) v.findViewById(R.id.login_tech);
        parent_login = (TextView) v.findViewById(R.id.login_parent);
        login_cancel = (TextView) v.findViewById(R.id.login_cancel);
        tech_login.setOnClickListener(this);
        parent_login.setOnClickListener(this);
        login_cancel.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Transparent window background lets the layout's own background define the visible shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Window attributes are only available here, after the dialog window exists; gravity
        // BOTTOM pins the dialog to the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.login_tech:
                intent.setClass(getActivity(), TeacherLoginActivity.class);
                // Started on the activity, not the fragment, so the host's onActivityResult
                // receives request code 1; the dialog then closes.
                getActivity().startActivityForResult(intent, 1);
                dismiss();
                break;
            case R.id.login_parent:
                intent.setClass(getActivity(), ParentLoginActivity.class);
                // Same flow with request code 2 for parents.
                getActivity().startActivityForResult(intent, 2);
                dismiss();
                break;
            case R.id.login_cancel:
                dismiss();
                break;

        }
    }

}
