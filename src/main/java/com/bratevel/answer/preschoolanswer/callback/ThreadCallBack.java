package com.bratevel.answer.preschoolanswer.callback;

/**
 * 当前语音位置回调接口
 */

public interface ThreadCallBack {

    /**
     * The level range is defined by the recorder that reports it.
     */
    void onCurrentVoice(int level);
}
