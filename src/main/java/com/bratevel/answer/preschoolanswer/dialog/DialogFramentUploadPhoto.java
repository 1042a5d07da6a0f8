/*
 * Lets the user choose where the avatar comes from. After dismissing, camera calls the host's
 * startCamera and album calls its ChoosePhoto, while cancel only dismisses.
 */
package com.bratevel.answer.preschoolanswer.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.RegisterNewTeacherActivity;

/**
 * 上传头像：拍照或从相册选择
 */
public class DialogFramentUploadPhoto extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the title bar and keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_upload_photo, container, false);
        v.findViewById(R.id.photo_camera).setOnClickListener(this);
        v.findViewById(R.id.photo_album).setOnClickListener(this);
        v.findViewById(R.id.photo_cancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // The host is cast to RegisterNewTeacherActivity, so this dialog works only inside that
        // activity. The host is fetched before dismiss, while the fragment is still attached.
        RegisterNewTeacherActivity activity = (RegisterNewTeacherActivity) getActivity();
        dismiss();
        switch (view.getId()) {
            case R.id.photo_camera:
                activity.startCamera();
                break;
            case R.id.photo_album:
                activity.ChoosePhoto();
                break;
        }
    }
}
