/*
 * Payment dialog for a paid question: it shows the price, checks the stored identity and, for
 * parents, requests a WeChat payment order from the server and hands it to WeChat. The caller must
 * supply an arguments bundle with int "id" (question id) and int "price" in fen. onCreate reads
 * both and registers its own WeChat API instance. The pay button dismisses the dialog and then
 * routes by identity: parents go through payForQuestion, teachers get IdentityDialogFragment, and
 * anyone else gets a not-logged-in toast. payForQuestion's success callback passes the server
 * entity to wxPay, which builds the PayReq.
 */
package com.bratevel.answer.preschoolanswer.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.entity.PayBean;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 题目付费支付
 */
public class PayDialogFragment extends DialogFragment {
    private TextView pay_text, cancel_pay, pay;
    private int id;
    /**
     * Price in yuan, derived from the fen argument in onCreate.
     */
    private float price;
    private IWXAPI iwxapi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Separate from the instance in MyApplication; the true argument asks the SDK to check
        // WeChat's app signature.
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), Constant.WX_ID, true);
        iwxapi.registerApp(Constant.WX_ID);
        // getArguments must not be null; a missing key reads as 0.
        id = getArguments().getInt("id");    //获取到题目的Id
        // E.g. 150 fen gives 1.5f and shows as "￥1.5"; 100 fen shows as "￥1.0" because
        // float-to-string keeps one decimal.
        price = getArguments().getInt("price") / 100.00f;     //分转成元
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pay_dialog_layout, container, false);
        pay_text = (TextView) v.findViewById(R.id.pay_text);
        pay_text.setText("支付￥" + price + "元收听");

        v.findViewById(R.id.cancel_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        v.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first whatever the outcome; any follow-up dialog or toast
                // appears on its own.
                dismiss();
                // Identity is compared as the exact strings "parent" and "teacher"; null or any
                // other value falls through to the not-logged-in branch.
                if (MyApplication.getInstance().getLoginInfo().getIdentity() != null && MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
                    payForQuestion(id);
                } else if (MyApplication.getInstance().getLoginInfo().getIdentity() != null && MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
                    //不能购买老师对应题目的付费
                    IdentityDialogFragment identityDialogFragment = new IdentityDialogFragment();
                    identityDialogFragment.show(getFragmentManager(), "tap");
                } else {
                    Toast.makeText(MyApplication.getAppContext(), "您尚未登陆", Toast.LENGTH_SHORT).show();
                    LoginUtils.clearSavedLoginInfo(getActivity());
                }
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 14/18 of the screen, e.g. a 1080 px wide screen gives 840 px; the height keeps
        // the window's current value.
        getDialog().getWindow().setLayout(dm.widthPixels * 14 / 18, getDialog().getWindow().getAttributes().height);
        // Transparent background so only the layout's own shape shows, with the dialog centred on
        // screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * Sends uid, token and question id. Code 1000 parses the payment entity and opens WeChat pay.
     * Code -1000 treats the login as expired and clears it. Any other code, or a failed request, shows a retry toast.
     */
    public void payForQuestion(int id) {
        RequestParams params = new RequestParams(HttpAddress.PayForQuestion);
        // The uid is sent as the decimal form of LoginInfo's id, which setLoginInfo leaves
        // untouched when no positive id was saved.
        params.addBodyParameter("uid", MyApplication.getInstance().getLoginInfo().getId() + "");
        params.addBodyParameter("token", MyApplication.getInstance().getLoginInfo().getToken());
        params.addBodyParameter("qid", String.valueOf(id));
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // code is read with getInt, so a response without it throws JSONException and
                    // lands in the catch.
                    if (obj.getInt("code") == 1000) {
                        Gson gson = new Gson();
                        // The whole response is parsed again by Gson, and only its entity part
                        // feeds the payment.
                        PayBean payBean = gson.fromJson(result, PayBean.class);
                        PayBean.PayEntity weixinpaydata = payBean.getEntity();
                        wxPay(weixinpaydata);
                    } else if (obj.getInt("code") == -1000) {
                        Toast.makeText(MyApplication.getAppContext(), "您尚未登陆", Toast.LENGTH_SHORT).show();
                        LoginUtils.clearSavedLoginInfo(MyApplication.getAppContext());
                    } else {
                        Toast.makeText(MyApplication.getAppContext(), "操作失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response only prints a stack trace; the user sees no message.
                    e.printStackTrace();
                }

            }

            // Cancellations end without any message to the user.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(MyApplication.getAppContext(), "操作失败,请重试!", Toast.LENGTH_SHORT).show();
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
     * Copies the order fields from the server unchanged because WeChat verifies sign against them.
     * packageValue is the fixed "Sign=WXPay" value the SDK expects for app payments, and extData
     * comes back in WeChat's response. sendReq only hands the request to the WeChat app, and this
     * class does not handle the payment result.
     */
    private void wxPay(PayBean.PayEntity weixinpaydata) {
        PayReq req = new PayReq();
        req.appId = weixinpaydata.getAppid();
        req.partnerId = weixinpaydata.getPartnerid();
        req.prepayId = weixinpaydata.getPrepayid();
        req.nonceStr = weixinpaydata.getNoncestr();
        req.timeStamp = weixinpaydata.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.extData = "app data"; // optional
        req.sign = weixinpaydata.getSign();
        iwxapi.sendReq(req);
    }

}
