/*
 * Stand-in for the QQ open SDK (not served): the error IUiListener.onError receives (the stand-in never reports one).
 */
package com.tencent.tauth;

public class UiError {
}
