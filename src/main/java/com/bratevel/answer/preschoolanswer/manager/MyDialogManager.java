/*
 * Builds a new untitled Dialog on each showRecordingDialog call and keeps it in mDialog along with
 * its three views. recording and updateVoiceLevel change the views only while that dialog is
 * showing, so calls made before show or after dismiss do nothing. Every method touches views, so
 * calls belong on the UI thread.
 */
package com.bratevel.answer.preschoolanswer.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.R;

/**
 * 录音时显示的对话框, 显示录音图标和当前音量
 */
public class MyDialogManager {
    /**
     * 音量等级1到5对应的图片
     */
    private static final int[] LEVELS = {R.mipmap.voice_level_1, R.mipmap.voice_level_2,
            R.mipmap.voice_level_3, R.mipmap.voice_level_4, R.mipmap.voice_level_5};
    private Context mContext;
    private Dialog mDialog;
    private ImageView mIcon, mVoice;
    private TextView mLabel;

    public MyDialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent because the dialog has no parent view yet, so layout params
        // on the XML root are ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recording, null);
        mDialog.setContentView(view);
        mIcon = (ImageView) view.findViewById(R.id.recorder_icon);
        mVoice = (ImageView) view.findViewById(R.id.recorder_voice);
        mLabel = (TextView) view.findViewById(R.id.recorder_label);
        mDialog.show();
    }

    /**
     * 正在录音的状态
     */
    public void recording() {
        if (mDialog != null && mDialog.isShowing()) {
            mIcon.setVisibility(View.VISIBLE);
            mVoice.setVisibility(View.VISIBLE);
            // Resets the meter to the lowest image each time recording starts.
            mVoice.setImageResource(LEVELS[0]);
            mLabel.setText("松开手指,结束录音");
        }
    }

    /**
     * 更新音量图片, level为1到5
     */
    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            // level maps to index level - 1, so level 3 shows voice_level_3. A level outside 1 to
            // 5 throws ArrayIndexOutOfBoundsException.
            mVoice.setImageResource(LEVELS[level - 1]);
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Clearing mDialog makes the next showRecordingDialog build a new dialog, and the
            // update methods do nothing until then.
            mDialog = null;
        }
    }
}
