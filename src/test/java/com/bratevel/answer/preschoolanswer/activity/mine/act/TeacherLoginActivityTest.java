/*
 * Tests of teacher login from the mine tab. They cover the teacher's page replacing the logged-out
 * MineFragment, the count badge on the ask_me entry across a sign-out, a refused wrong password,
 * and a login that outlives an app restart. loginAsTeacher walks the mine tab, the chooser, and
 * TeacherLoginActivity (request code 1), fills in the mobile and password, waits for the screen to
 * finish with RESULT_OK, and feeds that result back into MainActivity. Pages are found by their
 * tag in the support fragment manager.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class TeacherLoginActivityTest extends AppHost {

    @Test
    public void teacherLogsInFromTheMineTabAndSeesHisPage() {
        MainActivity main = openMineTab();
        // Before login, the logged-out page is the one showing.
        assertTrue(fragment(main, "MineFragment").isVisible());
        loginAsTeacher(main, "13800000001", "123456");

        assertEquals("登陆成功!", ShadowToast.getTextOfLatestToast());
        Fragment page = fragment(main, "TeacherMineFragment");
        assertTrue(page.isVisible());
        assertFalse(fragment(main, "MineFragment").isVisible());
        TextView name = (TextView) page.getView().findViewById(R.id.tv_name);
        waitFor(() -> "王老师".equals(name.getText().toString()));
        // The pay amount is shown with a ￥ prefix and one decimal, as in "￥1.0".
        assertEquals("￥1.0", ((TextView) page.getView().findViewById(R.id.my_pay)).getText().toString());
        assertEquals("teacher", MyApplication.getInstance().getLoginInfo().getIdentity());
        assertEquals(1, MyApplication.getInstance().getLoginInfo().getId());
    }

    @Test
    public void theAskMeCountIsHiddenForTheNextTeacherWithNoOpenQuestions() {
        MainActivity main = openMineTab();
        loginAsTeacher(main, "13800000001", "123456");
        View page = fragment(main, "TeacherMineFragment").getView();
        TextView count = (TextView) page.findViewById(R.id.ask_me).findViewById(R.id.mine_item_count);
        // The badge only becomes visible after teacher 1's open questions have loaded, and there
        // are 2 of them.
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("2", count.getText().toString());

        // Sign-out goes through a confirmation dialog tagged "signout".
        page.findViewById(R.id.sign_out).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("signout");
        dialog.getDialog().findViewById(R.id.sure_sign_out).performClick();
        // The method reference binds to the MineFragment instance fetched now, and waitFor polls
        // that instance's visibility.
        waitFor(fragment(main, "MineFragment")::isVisible);
        loginAsTeacher(main, "13800000004", "123456");
        // This is the view taken before sign-out, so the test expects the same TeacherMineFragment
        // to show the second teacher.
        TextView name = (TextView) page.findViewById(R.id.tv_name);
        waitFor(() -> "刘老师".equals(name.getText().toString()));
        // Teacher 4 has no open questions, so the badge that teacher 1 left visible must now be
        // hidden.
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // The login screen is built on its own, without MainActivity, since only the refusal is
        // checked.
        ActivityController<TeacherLoginActivity> controller = Robolectric.buildActivity(TeacherLoginActivity.class).setup();
        TeacherLoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.login_btn).performClick();
        // Any toast means the login request has answered.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login keeps the screen open and leaves no login in place.
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.checkLogin());
    }

    @Test
    public void theLoginSurvivesARestartOfTheApp() {
        loginAsTeacher(openMineTab(), "13800000002", "123456");

        // the process starts again: MyApplication.onCreate builds its state anew from the saved login
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(LoginUtils.checkLogin());
        MainActivity again = openMineTab();
        Fragment page = fragment(again, "TeacherMineFragment");
        assertTrue(page.isVisible());
        TextView name = (TextView) page.getView().findViewById(R.id.tv_name);
        waitFor(() -> "李老师".equals(name.getText().toString()));
    }

    /** Mine tab → login chooser → teacher → TeacherLoginActivity → result back to MainActivity. */
    private static void loginAsTeacher(MainActivity main, String mobile, String password) {
        main.findViewById(R.id.login_btn).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) main.getFragmentManager().findFragmentByTag("login");
        chooser.getDialog().findViewById(R.id.login_tech).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Request code 1 marks the teacher path; the parent path in ParentLoginActivityTest uses
        // 2.
        assertEquals(1, started.requestCode);

        TeacherLoginActivity login = Robolectric.buildActivity(TeacherLoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not pass results between activities, so the OK result is handed to
        // MainActivity here.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
    }

    private static MainActivity openMineTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static Fragment fragment(MainActivity main, String tag) {
        // Returns null when no fragment with that tag has been added.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
