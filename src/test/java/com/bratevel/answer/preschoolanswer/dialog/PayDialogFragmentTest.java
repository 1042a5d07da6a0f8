package com.bratevel.answer.preschoolanswer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayDialogFragmentTest extends AppHost {

    @Test
    public void parentPaysForAPricedAnswerOnTheQuestionsTab() {
        signIn("parent", 101);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = openQuestionsTab(activity);
        // The row of question 2 is looked up rather than assumed, since row order follows the
        // backend's reply.
        int row = rowOf(list, 2);
        assertEquals("花1.0元听", playLabel(list, row).getText().toString());

        // WeChat's stand-in answers unpaid: the app says so and the row stays priced.
        DialogFragment pay = tapPlay(activity, list, row);
        assertEquals("支付￥1.0元收听", ((TextView) pay.getView().findViewById(R.id.pay_text)).getText().toString());
        payThroughWeChat(pay);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("wxstandin", StandIn.lastPayRequest.appId);
        assertTrue(StandIn.lastPayRequest.prepayId.startsWith("wx"));
        // hascharge 0 means the answer is still unpaid for this parent.
        assertEquals(0, ((QuestionEntity) list.getAdapter().getItem(row)).getHascharge());

        // Paid: the row on the questions tab turns paid.
        StandIn.payAnswersPaid = true;
        // payAnswersPaid is static, so the finally clears it even if the payment fails, keeping it
        // out of later tests.
        try {
            payThroughWeChat(tapPlay(activity, list, row));
        } finally {
            StandIn.payAnswersPaid = false;
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ((QuestionEntity) list.getAdapter().getItem(row)).getHascharge() == 1);
        waitFor(() -> "点击播放".equals(playLabel(list, row).getText().toString()));
    }

    @Test
    public void teacherTappingPayGetsTheParentsOnlyNotice() {
        signIn("teacher", 2);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = openQuestionsTab(activity);
        // Cleared here so that the null check below proves this test made no pay request.
        StandIn.lastPayRequest = null;
        DialogFragment pay = tapPlay(activity, list, rowOf(list, 2));
        pay.getView().findViewById(R.id.pay).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("tap") instanceof IdentityDialogFragment);
        assertNull(StandIn.lastPayRequest);
    }

    @Test
    public void expiredLoginIsToldAndSignedOut() {
        signIn("parent", 101);
        MyApplication.getInstance().getLoginInfo().setToken("expired");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = openQuestionsTab(activity);
        StandIn.lastPayRequest = null;
        tapPlay(activity, list, rowOf(list, 2)).getView().findViewById(R.id.pay).performClick();
        waitFor(() -> !MyApplication.getInstance().getLoginInfo().isLogin());
        assertEquals("您尚未登陆", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.lastPayRequest);
    }

    private static ListView openQuestionsTab(MainActivity activity) {
        activity.findViewById(R.id.rb_problem).performClick();
        ListView list = (ListView) activity.findViewById(R.id.problem_list);
        // Besides having items, the list must have laid-out children, since playLabel reads rows
        // as views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1 && list.getChildCount() > 0);
        return list;
    }

    private static int rowOf(ListView list, int questionId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof QuestionEntity && ((QuestionEntity) item).getId() == questionId) return i;
        }
        throw new AssertionError("question " + questionId + " not on the questions tab");
    }

    private static TextView playLabel(ListView list, int row) {
        // setSelection brings the row on screen and the idle lays it out; the child index counts
        // from the first visible row, so row 5 with row 3 first visible is child 2.
        list.setSelection(row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = list.getChildAt(row - list.getFirstVisiblePosition());
        return (TextView) view.findViewById(R.id.play_voice);
    }

    private static DialogFragment tapPlay(MainActivity activity, ListView list, int row) {
        playLabel(list, row).performClick();
        // Both the tag and a created view are required, since callers read the dialog's views
        // right away.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("pay") instanceof PayDialogFragment
                && activity.getFragmentManager().findFragmentByTag("pay").getView() != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("pay");
    }

    /** Taps pay; the backend's order goes to WeChat's stand-in, whose answer opens WXPayEntryActivity. */
    private static void payThroughWeChat(DialogFragment pay) {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so that the intent caught below is the one this tap led to.
        shadowOf(app).clearNextStartedActivities();
        pay.getView().findViewById(R.id.pay).performClick();
        Intent[] answer = new Intent[1];
        // The one-slot array lets the lambda store the intent, since a lambda can assign only
        // through a final reference.
        waitFor(() -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        // Building the activity with the caught intent hands the result to the app; the idle then
        // runs what it posted.
        assertNotNull(Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
