/*
 * Stand-in for WeChat's OpenSDK and the WeChat app behind it (not reachable on a JVM host).
 * sendReq answers as WeChat would: it starts the app's .wxapi.WXEntryActivity (sign-in, share) or
 * .wxapi.WXPayEntryActivity (pay) with the answer in the Intent extras; handleIntent reads it back
 * and hands it to the handler's onResp. Sign-in answers code "wxcode:" + the openid in the system
 * property preschool.wxOpenId; share answers done; pay answers cancelled unless a test sets
 * StandIn.payAnswersPaid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.StandIn;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "standin.wx.type";
    private static final String EXTRA_ERR_CODE = "standin.wx.errCode";
    private static final String EXTRA_TRANSACTION = "standin.wx.transaction";
    private static final String EXTRA_CODE = "standin.wx.code";
    private static final String EXTRA_STATE = "standin.wx.state";
    private static final String EXTRA_EXT_DATA = "standin.wx.extData";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext());
    }

    /**
     * The app id and checkSignature are ignored here, as in the overload above; the real SDK keeps
     * the app id for its calls to WeChat and uses checkSignature to check the WeChat app's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext());
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true here without touching WeChat; the real SDK registers the app id with the
            // WeChat app and can return false.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here; the real SDK returns false when the WeChat app is not on the
            // device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final Intent answer = new Intent();
            answer.putExtra(EXTRA_TYPE, req.getType());
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            String activity;
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_CODE, "wxcode:" + System.getProperty("preschool.wxOpenId", "wx-openid-demo"));
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                activity = ".wxapi.WXEntryActivity";
            } else if (req instanceof SendMessageToWX.Req) {
                StandIn.lastShareRequest = (SendMessageToWX.Req) req;
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                activity = ".wxapi.WXEntryActivity";
            } else if (req instanceof PayReq) {
                StandIn.lastPayRequest = (PayReq) req;
                answer.putExtra(EXTRA_ERR_CODE, StandIn.payAnswersPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
                activity = ".wxapi.WXPayEntryActivity";
            } else {
                // Only sign-in, share and pay requests are answered here; the real SDK also
                // accepts its other request types.
                return false;
            }
            String packageName = context.getPackageName();
            answer.setComponent(new ComponentName(packageName, packageName + activity));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // WeChat answers later, from its own process: here, on the app's main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayResp pay = new PayResp();
                    pay.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                    resp = pay;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
