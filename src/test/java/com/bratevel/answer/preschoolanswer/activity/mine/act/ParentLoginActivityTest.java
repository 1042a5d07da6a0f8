/*
 * An end-to-end test of parent login through WeChat. The mine tab's login button opens a chooser
 * dialog, and its parent option starts ParentLoginActivity for a result with request code 2. The
 * login screen's button then sends the user out to WeChat. The test plays WeChat's callback
 * through WXEntryActivity, resumes the login screen, hands its result back to MainActivity by
 * hand, and checks the parent's page and the stored login info.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ParentLoginActivityTest extends AppHost {

    @Test
    public void parentLogsInThroughWeChatAndSeesHerPage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.login_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // The chooser is a framework DialogFragment, so it is found through getFragmentManager
        // rather than the support manager.
        DialogFragment chooser = (DialogFragment) main.getFragmentManager().findFragmentByTag("login");
        chooser.getDialog().findViewById(R.id.login_parent).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);

        ActivityController<ParentLoginActivity> controller =
                Robolectric.buildActivity(ParentLoginActivity.class, started.intent).setup();
        ParentLoginActivity login = controller.get();
        login.findViewById(R.id.login_ll).performClick();
        // Idling lets the WeChat request go out before the started intent is read.
        shadowOf(getMainLooper()).idle();
        // WeChat answers to the app's wxapi.WXEntryActivity, then the user is back on the login screen
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // WXEntryActivity is expected to be finishing by the end of its own setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wechat).setup().get().isFinishing());
        // Resuming the login screen after WeChat is the step that lets it finish with RESULT_OK,
        // which is awaited below.
        controller.pause().resume();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Robolectric does not pass results between activities, so the test delivers RESULT_OK to
        // MainActivity itself.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("ParentMineFragment");
        assertTrue(page.isVisible());
        TextView name = (TextView) page.getView().findViewById(R.id.tv_name);
        // The name arrives with a later request, so the test waits for it instead of reading it at
        // once.
        waitFor(() -> "乐乐妈妈".equals(name.getText().toString()));
        assertEquals("parent", MyApplication.getInstance().getLoginInfo().getIdentity());
        assertEquals(101, MyApplication.getInstance().getLoginInfo().getId());
    }
}
