/*
 * Robolectric tests of the followed-teachers screen, run against the local backend and helpers
 * that AppHost supplies. The first test walks from MainActivity's mine tab through the my_care
 * entry to CaredTeacherActivity, then checks the order and content of the rows. The second
 * switches the backend down and up to check two things: a failed first page is requested again on
 * resume, and a failed next page is requested again on the next scroll to the footer.
 * scrollToFooter calls the activity's own scroll callbacks directly, so a test can start a
 * next-page load at a moment it chooses.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CaredTeacherActivityTest extends AppHost {

    @Test
    public void followedTeachersListsTheTeachersTheParentFollows() {
        signIn("parent", 101);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        // Idling the main looper lets the fragment transaction that shows the parent's page finish
        // before it is looked up by tag.
        shadowOf(getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("ParentMineFragment");
        page.getView().findViewById(R.id.my_care).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CaredTeacherActivity.class.getName(), started.getComponent().getClassName());

        CaredTeacherActivity cared = Robolectric.buildActivity(CaredTeacherActivity.class, started).setup().get();
        ListView list = (ListView) cared.findViewById(R.id.care_list);
        // The adapter can still be null until the first response arrives, so it is checked before
        // its count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // two teachers and the footer
        // Order matters here: teacher 3 must come before teacher 1.
        assertEquals(3, ((TeacherEntity) list.getAdapter().getItem(0)).getId());
        assertEquals(1, ((TeacherEntity) list.getAdapter().getItem(1)).getId());
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tec_name);
        assertEquals("王老师", name.getText().toString());
    }

    @Test
    public void failedLoadsAreAskedForAgainOnResumeAndOnTheNextScroll() {
        signIn("parent", 101);
        BACKEND.setDown(true);
        ActivityController<CaredTeacherActivity> controller = Robolectric.buildActivity(CaredTeacherActivity.class).setup();
        CaredTeacherActivity cared = controller.get();
        ListView list = (ListView) cared.findViewById(R.id.care_list);
        // The test waits for the latest dialog to close, which marks the end of the failed first
        // request.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the first page failed
        // This scroll happens while the backend is still down, so only the reload on resume can
        // fill the list.
        scrollToFooter(cared, list);
        BACKEND.setDown(false);
        // Pausing and resuming runs the activity's onPause and onResume, where it asks again for
        // the first page that failed.
        controller.pause().resume();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertFalse(list.getAdapter().isEnabled(2)); // a tap on the footer opens no teacher
        // Child 0 of the footer view is watched below to tell when the failed next-page request
        // has ended.
        View loading = ((ViewGroup) list.getAdapter().getView(2, null, list)).getChildAt(0);
        BACKEND.setDown(true);
        scrollToFooter(cared, list);
        waitFor(() -> loading.getVisibility() == View.GONE);
        BACKEND.setDown(false);
        // Toasts are counted first so that the wait below needs exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        scrollToFooter(cared, list); // page 2 again, which the server has no rows for
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("已经没有更多数据了!", ShadowToast.getTextOfLatestToast());
    }

    /** The list comes to rest with its footer as the last visible row. */
    private static void scrollToFooter(CaredTeacherActivity cared, ListView list) {
        // The first visible row is 0 and the visible count equals the total, so the last visible
        // row is the footer. With 3 rows this calls onScroll(list, 0, 3, 3).
        cared.onScroll(list, 0, list.getCount(), list.getCount());
        // The idle state change follows onScroll, as it would when a real fling comes to rest.
        cared.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
