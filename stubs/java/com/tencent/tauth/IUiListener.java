/*
 * Stand-in for the QQ open SDK (not served): the listener a share request reports back to.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
