/*
 * Callback invoked once the user confirms signing out.
 */
package com.bratevel.answer.preschoolanswer.callback;

/**
 * --- Description ---
 * 用户点击确定后 调用存在本地的用户信息删除
 */
public interface SignOutCallback {
    void sureSignOut();
}
