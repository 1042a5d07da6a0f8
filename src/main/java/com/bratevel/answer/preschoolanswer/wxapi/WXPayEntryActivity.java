/*
 * Receives the WeChat payment result through the application's shared IWXAPI, which routes each
 * launching intent to onResp. A successful payment started from the problem list notifies
 * FindProblemFragment's handler with the stored position; every result shows a toast and closes
 * the activity.
 */
package com.bratevel.answer.preschoolanswer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.bratevel.answer.preschoolanswer.activity.problem.fragment.FindProblemFragment;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = MyApplication.getInstance().getIwxapi();
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent makes getIntent return the newest result intent when the activity is reused;
		// api was already set in onCreate.
		api.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				//支付成功
				if (MyApplication.getInstance().getWhat() == Constant.FINDPRO){
					Message msg = new Message();
					msg.arg1 = MyApplication.getInstance().getPos();
					msg.what = 100;
					FindProblemFragment.handler.sendMessage(msg);
				}
				// Clears the flag so a later payment from another screen does not update the list
				// again.
				MyApplication.getInstance().setWhat(-1);
				result = "支付成功";
				Toast.makeText(this,result,Toast.LENGTH_LONG).show();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
				result = "取消支付";
				Toast.makeText(this,result,Toast.LENGTH_LONG).show();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED://发送被拒绝
				result = "发送被拒绝";
				Toast.makeText(this,result,Toast.LENGTH_LONG).show();
				break;
			default:
				result="发送返回";
				Toast.makeText(this,result,Toast.LENGTH_LONG).show();
				break;
		}
		// Each result, including unknown codes, closes this activity.
		finish();
	}
}
