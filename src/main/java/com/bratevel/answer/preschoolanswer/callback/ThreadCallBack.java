package com.bratevel.answer.preschoolanswer.callback;

/**
 * 当前语音位置回调接口
 */

public interface ThreadCallBack {

    /**
     * The pos range is defined by the caller that reports playback.
     */
    void onCurrentVoice(int pos);
}
