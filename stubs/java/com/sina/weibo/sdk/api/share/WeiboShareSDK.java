/*
 * Stand-in for the Weibo share SDK and the Weibo app behind it (not served): creates the share
 * handle; sendRequest records the request in lastRequest and reports it sent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    /** The last request handed to sendRequest, for tests to read. */
    public static SendMessageToWeiboRequest lastRequest;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                lastRequest = request;
                return true;
            }
        };
    }
}
