package com.bratevel.answer.preschoolanswer.utils;

import android.content.Context;

import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.entity.LoginInfo;

public class LoginUtils {

    /**
     * True when a user is logged in.
     */
    public static boolean checkLogin() {
        return MyApplication.getInstance().getLoginInfo().isLogin();
    }

    /**
     * Forgets the login: clears the "loginInfo" preferences and resets the in-memory LoginInfo.
     */
    public static void clearSavedLoginInfo(Context context) {
        context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().clear().apply();
        LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
        loginInfo.setLogin(false);
        loginInfo.setIdentity("");
        loginInfo.setToken(null);
        loginInfo.setNickname(null);
        loginInfo.setIconUrl(null);
        loginInfo.setWeChatOepnId(null);
        loginInfo.setId(0);
    }
}
