/*
 * Receives results from the WeChat SDK. Each incoming intent is handed to the app's IWXAPI, which
 * calls back onResp; the response is stored in the static MyApplication.resp and the activity
 * finishes at once.
 */
package com.bratevel.answer.preschoolanswer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录和分享的回调：结果放到MyApplication.resp，由ParentLoginActivity在onResume里读取
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getIwxapi().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the newest one.
		setIntent(intent);
		MyApplication.getInstance().getIwxapi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		MyApplication.resp = resp;
		// Finishes so this screen, which shows nothing of its own, closes and returns to the
		// previous one.
		finish();
	}
}
