/*
 * Tells the user the action is for parents only. Its single button only dismisses, and
 * STYLE_NO_TITLE removes the title bar while theme 0 keeps the default theme.
 */
package com.bratevel.answer.preschoolanswer.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.answer.preschoolanswer.R;

/**
 * 身份提示dialog：该操作仅限家长
 */
public class IdentityDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_identity, container, false);
        v.findViewById(R.id.identity_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }
}
