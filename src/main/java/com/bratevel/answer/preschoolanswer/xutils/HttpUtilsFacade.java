package com.bratevel.answer.preschoolanswer.xutils;

import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.entity.LoginInfo;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sends requests through xUtils; when a user is logged in, uid and token go with every request.
 */
public class HttpUtilsFacade {

    public Callback.Cancelable request(HttpMethod method, RequestParams params, Callback.CommonCallback<String> callback) {
        addLoginInfo(params);
        return x.http().request(method, params, callback);
    }

    public Callback.Cancelable post(RequestParams params, Callback.CommonCallback<String> callback) {
        addLoginInfo(params);
        return x.http().post(params, callback);
    }

    public Callback.Cancelable get(RequestParams params, Callback.CommonCallback<String> callback) {
        addLoginInfo(params);
        return x.http().get(params, callback);
    }

    private void addLoginInfo(RequestParams params) {
        LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
        // Requests that already name the user keep their own uid and token.
        if (loginInfo.isLogin() && params.getStringParameter("uid") == null) {
            params.addBodyParameter("uid", loginInfo.getId() + "");
            params.addBodyParameter("token", loginInfo.getToken());
        }
    }
}
