/*
 * Checks sign-out for each identity in turn, teacher 1 and then parent 101. For each one it writes
 * a saved token, opens the mine tab on that identity's page, and confirms the sign-out dialog. It
 * then expects the logged-out MineFragment, no active login, and no token left in the "loginInfo"
 * preferences.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignOutTest extends AppHost {

    @Test
    public void signingOutReturnsToTheLoggedOutPage() {
        // Each row holds an identity, a user id as text, and the tag of the page that identity
        // should see.
        String[][] users = {{"teacher", "1", "TeacherMineFragment"}, {"parent", "101", "ParentMineFragment"}};
        for (String[] user : users) {
            signIn(user[0], Integer.parseInt(user[1]));
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            // the login as saved for the next start
            main.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().putString("token", "seed-" + user[0] + "-" + user[1]).apply();
            ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
            shadowOf(getMainLooper()).idle();
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(user[2]);
            assertTrue(page.isVisible());

            page.getView().findViewById(R.id.sign_out).performClick();
            shadowOf(getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("signout");
            dialog.getDialog().findViewById(R.id.sure_sign_out).performClick();
            Fragment mine = main.getSupportFragmentManager().findFragmentByTag("MineFragment");
            // The test waits for the logged-out page to become visible before checking the rest of
            // the state.
            waitFor(mine::isVisible);

            // The identity is the assertion message, so a failure names the user it happened for.
            assertFalse(user[0], page.isVisible());
            assertFalse(LoginUtils.checkLogin());
            // The token written at the start must be gone, showing that sign-out clears the saved
            // login and not just the one in memory.
            assertFalse(main.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).contains("token"));
        }
    }
}
