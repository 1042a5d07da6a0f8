package com.bratevel.answer.preschoolanswer.activity.teacher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherNewHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class FindTeacherFragmentTest extends AppHost {

    @Test
    public void teachersTabListsHotTeachersAndFindsATeacherByName() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.rb_tec).performClick();
        View tab = activity.getSupportFragmentManager().findFragmentByTag("FindTeacherFragment").getView();
        ListView list = (ListView) tab.findViewById(R.id.tec_list);
        waitFor(() -> list.getCount() == 6 + 1);
        assertEquals("王老师", teacher(list, 0));

        ((EditText) tab.findViewById(R.id.edit_query)).setText("赵老师");
        tab.findViewById(R.id.search).performClick();
        waitFor(() -> list.getCount() == 1 + 1);
        assertEquals("赵老师", teacher(list, 0));
        // Row 0 is the found teacher; the intent it starts must carry its id, 6, in the id extra.
        list.performItemClick(null, 0, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherNewHomeActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(6, profile.getIntExtra("id", -1));

        // A pull to refresh brings the hot teachers back.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        // A refresh brings back the hot list in place of the search results, hence six rows plus
        // the footer again.
        waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 6 + 1);
    }

    @Test
    public void aFailedRefreshOrPageStopsItsSpinnerAndPagingGoesOn() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.rb_tec).performClick();
        View tab = activity.getSupportFragmentManager().findFragmentByTag("FindTeacherFragment").getView();
        ListView list = (ListView) tab.findViewById(R.id.tec_list);
        waitFor(() -> list.getCount() == 6 + 1);
        // the loading footer is no row a tap opens
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        BACKEND.setDown(true);
        pullToRefresh(refresh);
        waitFor(() -> !refresh.isRefreshing());
        BACKEND.setDown(false);
        pullToRefresh(refresh);
        waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 6 + 1);

        // a later hot page, then a later search page, fails; the next scroll asks again
        failAPageThenScrollAgain(list);
        ((EditText) tab.findViewById(R.id.edit_query)).setText("赵老师");
        tab.findViewById(R.id.search).performClick();
        waitFor(() -> list.getCount() == 1 + 1);
        failAPageThenScrollAgain(list);
    }

    private static void failAPageThenScrollAgain(ListView list) {
        BACKEND.setDown(true);
        scrollToEnd(list);
        // The footer's first child is its progress view; GONE means the failed load has ended.
        View loading = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        waitFor(() -> loading.getVisibility() == View.GONE);
        BACKEND.setDown(false);
        // The toast count is taken first because the same no-more text may already be the latest
        // toast from an earlier call; only a new toast proves this scroll sent a request.
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(list);
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "已经没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private static String teacher(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tec_name)).getText().toString();
    }
}
