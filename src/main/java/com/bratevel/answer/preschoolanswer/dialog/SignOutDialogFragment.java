/*
 * Asks the user to confirm logging out. Sure dismisses and then calls sureSignOut on the
 * SignOutCallback, while cancel only dismisses.
 */
package com.bratevel.answer.preschoolanswer.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.callback.SignOutCallback;

/**
 * --- Description ---
 * 退出登录确认dialog
 */
public class SignOutDialogFragment extends DialogFragment implements View.OnClickListener {

    private SignOutCallback signOutCallback;

    /**
     * Must be set before sure is pressed. It is a plain field, so a recreated dialog has it null.
     */
    public void setSignOutCallback(SignOutCallback signOutCallback) {
        this.signOutCallback = signOutCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the title bar and keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_sign_out, container, false);
        v.findViewById(R.id.sure_sign_out).setOnClickListener(this);
        v.findViewById(R.id.cancel_sign_out).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_sign_out:
                // Dismissed first, so the dialog is already closed when the callback acts on the
                // sign-out.
                dismiss();
                signOutCallback.sureSignOut();
                break;
            case R.id.cancel_sign_out:
                dismiss();
                break;
        }
    }
}
