/*
 * Confirms cancelling a follow. The cancel button only dismisses, while the ok button dismisses
 * and then calls cancaelCare on the CancelCareCallBack.
 */
package com.bratevel.answer.preschoolanswer.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.callback.CancelCareCallBack;

/**
 * 取消关注确认dialog
 */
public class CancelCareDialogFragment extends DialogFragment {
    private CancelCareCallBack callBack;

    /**
     * Must be set before ok is pressed. It is a plain field, so it is null again if the fragment
     * is recreated.
     */
    public void setCancelCareCallBack(CancelCareCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the title bar and keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_cancel_care, container, false);
        v.findViewById(R.id.care_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        v.findViewById(R.id.care_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the dialog is closed by the time the callback
                // runs.
                dismiss();
                callBack.cancaelCare();
            }
        });
        return v;
    }
}
