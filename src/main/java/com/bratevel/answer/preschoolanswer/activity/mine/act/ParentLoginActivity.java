/*
 * Signs a parent in through WeChat and then the app's own server. A tap on the login row sends a
 * WeChat authorization request. The response is picked up in onResume from the shared
 * MyApplication.resp field. Its code is traded for an access token and openid, then for the WeChat
 * profile, and the profile is finally posted to the parent-login endpoint. Each step starts the
 * next from its success callback, and the fields weixinCode, openID and access_token carry values
 * between steps. A server code of 1000 stores the login in memory and in preferences, returns
 * RESULT_OK and closes the screen.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.entity.LoginInfo;
import com.bratevel.answer.preschoolanswer.entity.ParentEntity;
import com.bratevel.answer.preschoolanswer.entity.ParentLoginBean;
import com.bratevel.answer.preschoolanswer.entity.WXTokenEntity;
import com.bratevel.answer.preschoolanswer.entity.WxUserInfoEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ParentLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rebuilt and re-registered on every login tap; being static, it holds the instance from the
     * latest tap across all instances of this activity.
     */
    public static IWXAPI WXapi;
    private LinearLayout login;
    /**
     * Set in onResume just before downloadRun starts, and read by that runnable on its own thread.
     */
    private String weixinCode;
    /**
     * Filled, together with access_token, from the token response and passed straight on to
     * getWxUserInfo.
     */
    private String openID;
    private String access_token;
    private TextView agreement;

    @Override
    protected int getContentView() {
        return R.layout.activity_login_weixin;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Clears any response left from an earlier authorization, so the first onResume, which
        // runs after onCreate, does not act on it.
        MyApplication.resp = null;
    }

    private void initViews() {
        login = (LinearLayout) findViewById(R.id.login_ll);
        login.setOnClickListener(this);

        agreement = (TextView) findViewById(R.id.agreement);
        agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_ll:
                WXLogin();
                break;
            case R.id.agreement:
                Intent intent = new Intent();
                intent.setClass(mContext, HelpActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Last step of the chain: sends the WeChat openid, avatar URL and nickname to the server. Only
     * code 1000 counts as success; any other code closes the dialog but leaves the screen open so
     * the user can tap again.
     */
    private void parentLogin(WxUserInfoEntity wxUserInfoEntity) throws JSONException {

        DialogManager.from(mContext).showProgressDialog("正在登录...");
        RequestParams requestParams = new RequestParams(HttpAddress.ParentLogin);
        requestParams.addBodyParameter("openid", wxUserInfoEntity.getOpenid());
        requestParams.addBodyParameter("headimgurl", wxUserInfoEntity.getHeadimgurl());
        requestParams.addBodyParameter("nickname", wxUserInfoEntity.getNickname());

        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ParentLoginBean parentLoginBean = gson.fromJson(result, ParentLoginBean.class);
                if (parentLoginBean.getCode() == 1000) {
                    ParentEntity parentEntity = parentLoginBean.getEntity();
                    // Saved before setResult and finish, so the login state is already updated
                    // when the screen closes.
                    saveLoginInfo(parentEntity);
                    setResult(RESULT_OK);
                    finish();
                }
                DialogManager.from(mContext).closeDialog();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.v("parentLogin", ex.toString());
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Updates the shared LoginInfo object in memory and writes a wider set of fields, including
     * nickname and introduction, to the "loginInfo" preferences; apply commits the file write in
     * the background.
     */
    private void saveLoginInfo(ParentEntity parentEntity) {

        LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
        loginInfo.setIdentity("parent");
        loginInfo.setIconUrl(parentEntity.getIconurl());
        loginInfo.setId(parentEntity.getId());
        loginInfo.setLogin(true);
        loginInfo.setWeChatOepnId(parentEntity.getWechatopenid());
        loginInfo.setToken(parentEntity.getToken());

        SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
        sp.edit().putString("identity", "parent")
                .putString("token", parentEntity.getToken())
                .putString("name", parentEntity.getNickname())
                .putInt("id", parentEntity.getId())
                .putString("icon", parentEntity.getIconurl())
                .putString("weixin", parentEntity.getWechatopenid())
                .putString("word", parentEntity.getIntroduction())
                .apply();
    }


    /**
     * The progress dialog shown here stays open until onResume finds a response in
     * MyApplication.resp, since nothing else in this step closes it.
     */
    private void WXLogin() {
        DialogManager.from(mContext).showProgressDialog("开始授权...");
        WXapi = WXAPIFactory.createWXAPI(this, Constant.WX_ID, true);
        WXapi.registerApp(Constant.WX_ID);//注册Id

        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        // 用于保持请求和回调的状态，授权请求后原样带回给第三方。
        req.state = "wechat_sdk_demo";
        WXapi.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a non-null response is handled; any other resume, such as coming back from
        // HelpActivity, changes nothing.
        if (MyApplication.resp != null) {
            DialogManager.from(mContext).closeDialog();
            // 1: 授权登录的回调
            if (MyApplication.resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                weixinCode = ((SendAuth.Resp) MyApplication.resp).code;
                // The token request is started from a separate thread, and onResume blocks in join
                // until downloadRun returns.
                Thread thread = new Thread(downloadRun);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared after handling so a later resume does not send the same code again.
            MyApplication.resp = null;
        }
    }

    /**
     * Reads weixinCode when it runs, so it must be started only after that field has been set.
     */
    public Runnable downloadRun = new Runnable() {
        @Override
        public void run() {
            getWXToken(weixinCode);//获取微信的token
        }
    };

    /**
     * Exchanges the authorization code for a token with grant_type authorization_code, sending the
     * app id and secret from Constant; on success it hands the openid and access token to
     * getWxUserInfo.
     */
    private void getWXToken(String code) {

        RequestParams requestParams = new RequestParams(HttpAddress.GetWxToken);
        requestParams.addBodyParameter("appid", Constant.WX_ID);
        requestParams.addBodyParameter("secret", Constant.WX_SERCET);
        requestParams.addBodyParameter("code", code);
        requestParams.addBodyParameter("grant_type", "authorization_code");

        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                WXTokenEntity wxTokenEntity = gson.fromJson(result, WXTokenEntity.class);
                openID = wxTokenEntity.getOpenid();
                access_token = wxTokenEntity.getAccess_token();
                getWxUserInfo(access_token, openID);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the WeChat profile for the given token and openid; the parsed entity supplies the
     * openid, headimgurl and nickname that parentLogin sends.
     */
    private void getWxUserInfo(String access_token, String openID) {

        RequestParams requestParams = new RequestParams(HttpAddress.GetUserInfo);
        requestParams.addBodyParameter("access_token", access_token);
        requestParams.addBodyParameter("openid", openID);

        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.v("getWxUserInfo", result);
                Gson gson = new Gson();
                WxUserInfoEntity wxUserInfoEntity = gson.fromJson(result, WxUserInfoEntity.class);
                try {
                    parentLogin(wxUserInfoEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.v("getWxUserInfo", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
