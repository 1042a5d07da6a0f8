/*
 * Callback through which a view reports that the user cancelled a follow.
 */
package com.bratevel.answer.preschoolanswer.callback;

/**
 * --- Description ---
 * 取消关注回调接口
 */
public interface CancelCareCallBack {
    void cancaelCare();
}
