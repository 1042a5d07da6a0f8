/*
 * The mine page shown to a user who is not logged in. Its only action is the login button, which
 * opens a LoginDialogFragment, and that dialog starts the teacher or parent login.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.dialog.LoginDialogFragment;

/**
 * 未登录时的我的页面
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The fragment itself handles the click, and onClick picks the action by view id.
        view.findViewById(R.id.login_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Shown with the activity's manager: the dialog starts the logins through the
                // activity, so MainActivity.onActivityResult gets request codes 1 and 2.
                LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                // Uses the activity's framework getFragmentManager, which the dialog's show takes,
                // rather than the support manager; the "login" tag names it within that manager.
                loginDialogFragment.show(getActivity().getFragmentManager(), "login");
                break;
            default:
                break;
        }
    }
}
