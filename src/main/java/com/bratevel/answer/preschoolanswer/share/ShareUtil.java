/*
 * Supplies a ready-made QQ share callback that reports completion, failure or cancellation as a
 * short toast.
 */
package com.bratevel.answer.preschoolanswer.share;

import android.widget.Toast;

import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareUtil {


    public static IUiListener getDefaultQQShareCallBack() {

        // A new listener is returned on each call; its toasts use the application context, so it
        // keeps no reference to the activity that started the share.
        return new IUiListener() {
            /**
             * 该操作完成
             */
            @Override
            public void onComplete(Object o) {
                Toast.makeText(MyApplication.getAppContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            /**
             * 该操作出错
             */
            @Override
            public void onError(UiError uiError) {
                Toast.makeText(MyApplication.getAppContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            /**
             * 该操作取消
             */
            @Override
            public void onCancel() {
                Toast.makeText(MyApplication.getAppContext(), "分享已取消", Toast.LENGTH_SHORT).show();
            }
        };
    }

}
