/*
 * Untitled dialog shown once a recording ends, offering to listen, upload or cancel. Each tap goes
 * to the host activity, which must be UnSolveProblemDetailsActivity because both the listen and
 * upload actions cast getActivity() to it. Cancel only closes the dialog.
 */
package com.bratevel.answer.preschoolanswer.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.problem.act.UnSolveProblemDetailsActivity;

/**
 * 录音结束后: 试听或上传语音答案
 */
public class VoiceLoadDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment pick its default theme for this style, and STYLE_NO_TITLE
        // removes the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_voice_load, container, false);
        v.findViewById(R.id.listen_voice).setOnClickListener(this);
        v.findViewById(R.id.upload_voice).setOnClickListener(this);
        v.findViewById(R.id.cancel_voice).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Listening leaves the dialog open, so the user can still upload or cancel afterwards.
            case R.id.listen_voice:
                ((UnSolveProblemDetailsActivity) getActivity()).play();
                break;
            case R.id.upload_voice:
                // Unlike listening, uploading closes the dialog before the activity is told to
                // upload.
                dismiss();
                ((UnSolveProblemDetailsActivity) getActivity()).upload();
                break;
            case R.id.cancel_voice:
                dismiss();
                break;
        }
    }
}
