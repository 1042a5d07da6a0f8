/*
 * Shows a bottom sheet that shares one web page to WeChat chat, WeChat Moments, QQ, Qzone or
 * Weibo, or copies its link to the clipboard. Callers set the title, summary, target URL, image
 * URL and QQ callback through chained setters, then call show. Each tap starts the chosen share
 * from those shared fields and then dismisses the dialog; the WeChat path fetches its thumbnail on
 * a background thread before sending.
 */
package com.bratevel.answer.preschoolanswer.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.utils.ImageUtil;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.IOException;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {


    private String imageUrl;
    private String title;
    private String summary;
    private String targetUrl;
    private Bitmap thumb;

    private IWXAPI wxApi;
    private Tencent mTencent;
    private IUiListener qqListener;
    private Activity mActivity;

    /**
     * The context must be an Activity, since it is cast here and later used to launch the QQ and
     * Weibo shares and to reach the clipboard; any other Context type throws ClassCastException.
     */
    public ShareDialog(@NonNull Context context) {
        super(context);
        mActivity= (Activity) context;
        // The layout must be set before the option views are looked up below, since findViewById
        // searches this content.
        setContentView(R.layout.dialog_app_share_layout);
        mTencent = MyApplication.getInstance().getTencent();
        TextView tvWechat = (TextView) findViewById(R.id.tv_wechat);
        TextView tvfriends = (TextView) findViewById(R.id.tv_friends);
        TextView tvqq = (TextView) findViewById(R.id.tv_qq);
        TextView tvqzon = (TextView) findViewById(R.id.tv_qzone);
        TextView tvcopy = (TextView) findViewById(R.id.tv_copylink);
        TextView tvcancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tv_weibo= (TextView) findViewById(R.id.tv_weibo);
        tvWechat.setOnClickListener(this);
        tvfriends.setOnClickListener(this);
        tvqq.setOnClickListener(this);
        tvqzon.setOnClickListener(this);
        tvcopy.setOnClickListener(this);
        tvcancel.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
    }


    /**
     * Stores the listener that the QQ and Qzone shares receive;
     * ShareUtil.getDefaultQQShareCallBack provides one that toasts the outcome.
     */
    public ShareDialog build(IUiListener listener) {
        this.qqListener = listener;
        return this;
    }

    public ShareDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareDialog setSummary(String summary) {
        this.summary = summary;
        return this;
    }


    public ShareDialog setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }


    public ShareDialog setBitmap(Bitmap thumb) {
        this.thumb = thumb;
        return this;
    }

    /**
     * Checks that WeChat is installed, builds the page message on the caller's thread, then
     * downloads and shrinks the thumbnail from imageUrl on a new thread so the network read stays
     * off the UI thread. flag is the WeChat scene: session for a chat, timeline for Moments.
     */
    private void wechatShare(final int flag) {
        wxApi = MyApplication.getInstance().getIwxapi();
        boolean installed = wxApi.isWXAppInstalled();
        if (!installed) {
            ToastUtil.showShort("您还未安装微信客户端");
            return;
        }
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = summary;
        // onClick dismisses the dialog before this thread ends, so the send happens after the
        // sheet closes; an IOException prints its stack trace and nothing is sent, with no message
        // to the user.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Bitmap bitmap = MyUtils.getBitmap(imageUrl);
                    Bitmap zoomedThumb = ImageUtil.imageZoom(bitmap);
                    msg.setThumbImage(zoomedThumb);
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = flag;
                    wxApi.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Sends the same fields to QQ through the app-wide Tencent instance with req_type 1; flag 0
     * leaves cflag unset, which gives the plain QQ chat share.
     */
    private void qqShare(int flag) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        //flag 为 1 时分享到 QQ 空间
        if (flag == 1) {
            params.putInt("cflag",1);
        }
        mTencent.shareToQQ(mActivity, params, qqListener);
    }

    /**
     * Routes by view id to a share method; tv_cancel and any other id have no case and go straight
     * to dismiss, which runs after every tap.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_qq: {
                qqShare(0);
                break;
            }
            case R.id.tv_qzone: {
                qqShare(1);
                break;
            }
            case R.id.tv_wechat: {
                wechatShare(SendMessageToWX.Req.WXSceneSession);
                break;
            }
            case R.id.tv_friends: {
                wechatShare(SendMessageToWX.Req.WXSceneTimeline);
                break;
            }
            case R.id.tv_weibo: {
                weiboShare();
                break;
            }
            case R.id.tv_copylink: {
                // Only targetUrl is copied, under the label text, and a short toast confirms it.
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", targetUrl);
                clipboardManager.setPrimaryClip(clipData);
                DialogManager.from(mActivity).showToast("已复制");
                break;
            }
        }
        dismiss();
    }

    /**
     * Wraps the page object in a WeiboMessage and sends it through the app-wide Weibo handler,
     * tagged with the current time in milliseconds as its transaction.
     */
    private void weiboShare() {
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj();
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        MyApplication.getInstance().getWeibo().sendRequest(mActivity, request);
    }

    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = summary;
        // The Weibo thumbnail is always the app launcher icon, not the image at imageUrl that the
        // other shares use, so no download is needed here.
        Bitmap thumbBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
        mediaObject.setThumbImage(thumbBitmap);
        mediaObject.actionUrl = targetUrl;
        return mediaObject;
    }

    /**
     * Once shown, the design_bottom_sheet view is forced to the expanded state so every option is
     * visible instead of only the collapsed peek height; the change is posted so it runs after the
     * view is laid out.
     */
    @Override
    public void show() {
        super.show();
        final View view = this.findViewById(android.support.design.R.id.design_bottom_sheet);
        view.post(new Runnable() {
            @Override
            public void run() {
                BottomSheetBehavior.from(view).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

    }

}
