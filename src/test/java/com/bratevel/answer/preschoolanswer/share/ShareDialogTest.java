package com.bratevel.answer.preschoolanswer.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherNewHomeActivity;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.StandIn;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareDialogTest extends AppHost {
    private static final String TITLE = "王老师";
    /**
     * The link carries teacher 1's id, the page the first test opens.
     */
    private static final String LINK = "http://t.app.example/yjd/ad/t.html?id=1";

    @Test
    public void eachTargetGetsTheTeacherPagesTitleAndLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherNewHomeActivity.class).putExtra("id", 1);
        TeacherNewHomeActivity activity = Robolectric.buildActivity(TeacherNewHomeActivity.class, intent).setup().get();
        waitFor(() -> "温柔耐心".equals(((TextView) activity.findViewById(R.id.tv_content)).getText().toString()));

        // Scenes 0 and 1 are SendMessageToWX.Req's chat and timeline scenes, sent by the wechat
        // and friends entries.
        for (int scene = 0; scene <= 1; scene++) {
            StandIn.lastShareRequest = null;
            tap(activity, scene == 0 ? R.id.tv_wechat : R.id.tv_friends);
            waitFor(() -> StandIn.lastShareRequest != null);
            SendMessageToWX.Req wx = StandIn.lastShareRequest;
            assertEquals(scene, wx.scene);
            assertEquals(TITLE, wx.message.title);
            assertEquals(LINK, ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
            assertNotNull(wx.message.thumbData);
        }

        for (int cflag = 0; cflag <= 1; cflag++) {
            Tencent.lastShareParams = null;
            // Reset so the wait needs a new success toast; otherwise the toast from the first pass
            // would satisfy the second.
            ShadowToast.reset();
            tap(activity, cflag == 0 ? R.id.tv_qq : R.id.tv_qzone);
            Bundle qq = Tencent.lastShareParams;
            assertEquals(TITLE, qq.getString("title"));
            assertEquals(LINK, qq.getString("targetUrl"));
            assertEquals(cflag, qq.getInt("cflag"));
            waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }

        WeiboShareSDK.lastRequest = null;
        tap(activity, R.id.tv_weibo);
        // The Weibo request is read right after the tap with no wait, so it must be made during
        // the click.
        WebpageObject weibo = WeiboShareSDK.lastRequest.message.mediaObject;
        assertEquals(TITLE, weibo.title);
        assertEquals(LINK, weibo.actionUrl);

        tap(activity, R.id.tv_copylink);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedOrCancelledQQShareIsNotToldAsDone() {
        IUiListener listener = ShareUtil.getDefaultQQShareCallBack();
        listener.onError(new UiError());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        listener.onCancel();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the share sheet from the page's share button and taps one target; the sheet closes. */
    private static void tap(TeacherNewHomeActivity activity, int target) {
        activity.findViewById(R.id.share).performClick();
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        waitFor(sheet::isShowing);
        sheet.findViewById(target).performClick();
        // Checked straight after the click, so each target must close the sheet before its click
        // returns.
        assertFalse(sheet.isShowing());
    }
}
